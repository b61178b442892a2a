/*
 * Stores one entitlement flag in SharedPreferences and mirrors it into a LiveData. The LiveData
 * starts from the stored value when the object is constructed. After that it changes only through
 * saveEntitlement, so observers see real changes and not repeated saves.
 */
package com.synerix.android.purchase.cache

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.synerix.android.purchase.PurchaseAgent

/**
 * 缓存内购权益
 */
class EntitlementCache(private val preferences: SharedPreferences){

    // 观察内购权益
    val entitlementData = MutableLiveData<Boolean>(hasEntitlement())

    fun hasEntitlement(): Boolean {
        val hasEntitlement = preferences.getBoolean("has_entitlement", false)
        if (PurchaseAgent.isDebugMode()) {
            Log.d("PurchaseAgent::", "[snapshot]get -> $hasEntitlement ")
        }
        return hasEntitlement
    }

    fun saveEntitlement(entitled: Boolean) {
        // If the stored value already equals the new one, nothing is written and no LiveData event
        // is sent.
        if (hasEntitlement() == entitled) return
        if (PurchaseAgent.isDebugMode()) {
            Log.d("PurchaseAgent::", "[snapshot]save -> ${entitled.toString()} ")
        }
        preferences.edit().putBoolean("has_entitlement", entitled).apply()
        // postValue can be called from any thread, and the new value reaches observers later on
        // the main thread. The apply() call above also writes to disk asynchronously.
        entitlementData.postValue(entitled)
    }
}
