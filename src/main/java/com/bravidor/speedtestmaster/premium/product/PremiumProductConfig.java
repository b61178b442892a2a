/*
 * Holds a single shared instance that exposes the billing key constant and a fixed list of three
 * product ids; getProductIds returns the live list.
 */
package com.bravidor.speedtestmaster.premium.product;

import java.util.ArrayList;
import java.util.List;

public class PremiumProductConfig {
    public static PremiumProductConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized once, on the first getInstance call, which makes creation
     * lazy without explicit locking.
     */
    private static class SingletonHolder {
        private static final PremiumProductConfig INSTANCE = new PremiumProductConfig();
    }

    public static final String BILLING_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private final List<String> productIds = new ArrayList<String>() {{
        add("premium_1_month_20190618");
        add("premium_12_months_20190618");
        add("premium_lifetime_20190618");
    }};

    public List<String> getProductIds() {
        return productIds;
    }
}
