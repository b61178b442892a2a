/*
 * Passes each valid purchase, with the billing repository and the listener flag, to the
 * entitlement repository's checkPurchase. Before each check it logs the first SKU and whether the
 * purchase is acknowledged.
 */
package com.synerix.android.purchase.billing

import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.util.Logger as AppLogger

internal fun processPurchases(validPurchases: List<Purchase>,
                     repository: BillingRepository,
                     listenerRegistered: Boolean) {

    AppLogger.log("processPurchases validPurchases=${validPurchases}")
    for (validPurchase in validPurchases) {
    // A failure on one purchase is printed and the loop moves on, so the remaining purchases are
    // still checked.
    try {
        val skuSet = validPurchase.skus
        AppLogger.log("processPurchases , ${skuSet.getOrNull(0)} isAcknowledged = ${validPurchase.isAcknowledged}")
        PurchaseAgent.entitlementRepository().checkPurchase(repository, validPurchase, listenerRegistered)
    } catch (e: Exception) {
        e.printStackTrace()
        }
    }
}
