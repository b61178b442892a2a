/*
 * Runs one purchase restore once both purchases and entitlements have been observed, only when
 * purchases exist but entitlements are empty. Both LiveData streams are observed from init; each
 * callback sets its loaded flag and then either blocks restoring or calls tryRestore.
 */
package com.synerix.android.purchase.repository

import android.util.Log
import com.synerix.android.purchase.PurchaseAgent

/**
 * 观察购买更新&权益更新，按需恢复购买
 */
internal class RestorePurchaseHelper {

    private var hasGetPurchases: Boolean = false
    private var hasGetEntitlements: Boolean = false
    /**
     * Latches true and is never reset here, so later emissions cannot cause a second restore.
     */
    private var skipRestore: Boolean = false

    init {
        PurchaseAgent.purchases.observeForever { purchases ->
            onPurchasesLoaded(purchases)
        }

        PurchaseAgent.entitlementRepository.entitlements.observeForever { entitlements ->
            onEntitlementsLoaded(entitlements)
        }
    }

    private fun onEntitlementsLoaded(entitlements: List<*>?) {
        hasGetEntitlements = true
        if (entitlements.isNullOrEmpty()) {
            tryRestore()
        } else {
            skipRestore = true
        }
    }

    private fun onPurchasesLoaded(purchases: ArrayList<*>?) {
        hasGetPurchases = true
        if (purchases.isNullOrEmpty()) {
            skipRestore = true
        } else {
            tryRestore()
        }
    }

    private fun tryRestore() {
        // Example: empty entitlements arrive first and return here because purchases are still
        // unloaded; non-empty purchases then arrive and restore.
        if (hasGetEntitlements && hasGetPurchases && !skipRestore) {
            if (PurchaseAgent.isDebug) {
                Log.w("PurchaseAgent::", "RestorePurchaseHelper: restorePurchase")
            }
            PurchaseAgent.billingRepository?.restorePurchase()
            // Set even when billingRepository is null, so no retry happens.
            skipRestore = true
        } else if (PurchaseAgent.isDebug) {
            Log.w(
                "PurchaseAgent::",
                "RestorePurchaseHelper: hasGetEntitlements=$hasGetEntitlements, hasGetPurchases=$hasGetPurchases, skipRestore=$skipRestore, return"
            )
        }
    }
}
