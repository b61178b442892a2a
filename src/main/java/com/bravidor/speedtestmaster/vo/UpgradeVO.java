/*
 * Upgrade info for a product, read from JSON by Gson; it has no setters, so values come from Gson
 * or stay false and null.
 */
package com.bravidor.speedtestmaster.vo;

import com.google.gson.annotations.SerializedName;

public class UpgradeVO {
    @SerializedName("is_upgrade")
    private boolean isUpgrade;//是否有发起升级的资格
    @SerializedName("target_productId")
    private String targetProductId;

    public String getTargetProductId() {
        return targetProductId;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }
}
