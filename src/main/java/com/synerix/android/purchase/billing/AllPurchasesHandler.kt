/*
 * Fans out a batch of updated purchases: the account identifier of the first purchase, if
 * non-empty, goes to the consume repository's acknowledge. Then the full list goes to the optional
 * callback, to repository acknowledgement and to the shared purchases LiveData.
 */
package com.synerix.android.purchase.billing

import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.PurchaseAgent

class AllPurchasesHandler(
    private val callback: ((ArrayList<Purchase>) -> Unit)?,
    private val repository: BillingRepository
) {

    fun onPurchasesUpdated(allPurchases: ArrayList<Purchase>) {
        if (allPurchases.isNotEmpty()){
            // Only the first purchase is read here; a missing or empty identifier skips this step
            // without affecting the rest.
            allPurchases.getOrNull(0)?.accountIdentifiers?.obfuscatedAccountId?.let {
                if (it.isNotEmpty()){
                    PurchaseAgent.consumeRepository().acknowledge(it)
                }
            }
        }
        callback?.invoke(allPurchases)
        BillingRepository.acknowledgeUnacknowledgedPurchases(repository, allPurchases)
        PurchaseAgent.purchasesLiveData().postValue(allPurchases)
    }
}
