package com.bravidor.speedtestmaster.vo;

import json.SerializedKey;

/**
 * Upgrade eligibility and the target product id for a subscription.
 */
public class UpgradeVO {
    @SerializedKey("is_upgrade")
    private boolean isUpgrade;//是否有发起升级的资格
    @SerializedKey("target_productId")
    private String targetProductId;

    public String getTargetProductId() {
        return targetProductId;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }
}
