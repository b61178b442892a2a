/*
 * Forwards received SKU details into the shared holder's LiveData with postValue, which can be
 * called off the main thread.
 */
package com.synerix.android.purchase.billing

import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent

class SkuDetailsCallback:SkuDetailsQuery.SkuDetailsListener {

    override fun onSkuDetailsReceived(list: List<SkuDetails>) {
        PurchaseAgent.skuDetailsHolder().skuDetailsLiveData.postValue(list)
    }
}
