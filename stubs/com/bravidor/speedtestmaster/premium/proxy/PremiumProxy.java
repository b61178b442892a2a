package com.bravidor.speedtestmaster.premium.proxy;

import com.bravidor.speedtestmaster.base.UserCategory;

/**
 * TEMPORARY stand-in (engine branch only) for src/main/java/.../premium/proxy/PremiumProxy.java,
 * left out of this branch's build until the purchase branch brings it in (it needs PurchaseAgent
 * and Cheater). No purchase exists here, so every user is GENERAL. Delete when the real class
 * builds.
 */
public class PremiumProxy {
    private static final PremiumProxy INSTANCE = new PremiumProxy();

    public static PremiumProxy getInstance() {
        return INSTANCE;
    }

    public void checkUserCategory(PremiumCategoryCallback callback) {
        if (callback != null) {
            callback.onCategoryResolved(UserCategory.GENERAL);
        }
    }
}
