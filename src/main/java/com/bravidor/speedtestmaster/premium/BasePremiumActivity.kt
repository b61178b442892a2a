/*
 * Ties the purchase SDK into the activity lifecycle. onCreate observes active purchases with this
 * activity as owner, so onPurchaseUpdate runs only while the screen is at least started, including
 * once for the current value. onPostCreate starts billing after the subclass's onCreate has run.
 * finishAfterPurchase clears the stored purchase result before handing off to finishIfPurchased.
 */
package com.bravidor.speedtestmaster.premium

import android.os.Bundle
import com.bravidor.speedtestmaster.utils.purchase.PurchaseFirebaseEventListener
import com.synerix.android.purchase.PurchaseAgent

/**
 * [PremiumBaseActivity] for the paywalls that drive billing themselves: the screen connects billing
 * once it is made ([startBilling]), hears of each purchase update ([onPurchaseUpdate]) and, when a
 * purchase flow ends without a purchase, decides whether to offer the product again
 * ([finishIfPurchased]).
 */
abstract class BasePremiumActivity : PremiumBaseActivity() {

    /**
     * Passes the parent's eventListener through, so it is null whenever that is.
     */
    val purchaseFirebaseEventListener: PurchaseFirebaseEventListener?
        get() = eventListener

    abstract fun finishIfPurchased()

    abstract fun startBilling()

    abstract fun onPurchaseUpdate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PurchaseAgent.getPurchaseRepository().getActivePurchases().observe(this) { onPurchaseUpdate() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        startBilling()
    }

    override fun finishAfterPurchase() {
        PurchaseAgent.getPurchaseResult().reset()
        finishIfPurchased()
    }

    /**
     * Left empty, so an empty product list causes no action on these screens.
     */
    override fun onProductsEmpty() {
    }
}
