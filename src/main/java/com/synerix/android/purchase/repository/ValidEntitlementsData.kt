/*
 * A MutableLiveData of entitlements that records in EntitlementCache whether any exist each time a
 * value is set.
 */
package com.synerix.android.purchase.repository

import androidx.lifecycle.MutableLiveData
import com.synerix.android.purchase.cache.EntitlementCache
import com.synerix.android.purchase.data.EntitlementsBean

/**
 * The entitlements now in force; each value is also written to the snapshot, so the next start
 * knows at once whether the user had one.
 */
class ValidEntitlementsData(private val snapshot: EntitlementCache) :
    MutableLiveData<List<EntitlementsBean>>() {

    /**
     * Only setValue is overridden, but postValue delivers through setValue on the main thread, so
     * posted values are saved too.
     */
    override fun setValue(value: List<EntitlementsBean>?) {
        super.setValue(value)
        // A null list and an empty list both save false.
        snapshot.saveEntitlement(!value.isNullOrEmpty())
    }
}
