/*
 * Maps product kinds to a type string, an integer code and an auto-renew flag, and converts in
 * both directions, falling back to AUTO_RENEWING_SUBS.
 */
package com.bravidor.speedtestmaster.premium.product;

import android.text.TextUtils;

public enum ProductType {
    INAPP("inapp", 1, false),
    NON_AUTO_RENEWING_SUBS("subs", 2, false),
    AUTO_RENEWING_SUBS("subs", 3, true),
    REWARD("reward", 4, false);

    private String type;
    private int code;
    private boolean autoRenewing;

    ProductType(String type, int code, boolean autoRenewing) {
        this.type = type;
        this.code = code;
        this.autoRenewing = autoRenewing;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * Scans in declaration order, and both the type and the flag must match. So ("subs", false)
     * gives 2 and ("subs", true) gives 3, while empty or unmatched input such as ("reward", true)
     * also gives 3.
     */
    public static int fromTypeAndRenewal(String type, boolean autoRenewing) {
        if (!TextUtils.isEmpty(type)) {
            for (ProductType productType : values()) {
                if (TextUtils.equals(productType.getType(), type) && autoRenewing == productType.isAutoRenewing()) {
                    return productType.getCode();
                }
            }
        }
        return AUTO_RENEWING_SUBS.getCode();
    }

    /**
     * Codes 2 and 3 both give "subs", so the renewal flag is lost. Code 0, negative codes and
     * unknown codes also give "subs".
     */
    public static String typeNameFromCode(int code) {
        if (code > 0) {
            for (ProductType productType : values()) {
                if (productType.getCode() == code) {
                    return productType.getType();
                }
            }
        }
        return AUTO_RENEWING_SUBS.getType();
    }
}
