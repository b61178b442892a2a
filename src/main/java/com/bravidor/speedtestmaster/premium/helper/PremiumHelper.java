/*
 * A singleton with two independent steps. initialize asks the purchase SDK's billing repository to
 * query product details, and does nothing while that repository is null. attach asks PremiumProxy
 * for the user category and turns ads off for a VIP.
 */
package com.bravidor.speedtestmaster.premium.helper;

import android.app.Activity;

import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.synerix.android.purchase.PurchaseAgent;
import com.synerix.android.purchase.billing.BillingRepository;

/**
 * Premium state of the older main screen: the products are fetched, and a premium user sees no
 * ads.
 */
public class PremiumHelper {
    private static final PremiumHelper INSTANCE = new PremiumHelper();

    public static PremiumHelper getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        BillingRepository billing = PurchaseAgent.INSTANCE.getBillingRepository();
        if (billing != null) {
            billing.querySkuDetails();
        }
    }

    public void attach(Activity activity) {
        PremiumProxy.getInstance().checkUserCategory(category -> {
            // Any category but VIP changes nothing, and a finishing activity leaves ads as they
            // are.
            if (category == UserCategory.VIP && !activity.isFinishing()) {
                AdManager.INSTANCE.disableAds();
            }
        });
    }
}
