/*
 * Request body pairing a user id with a number of VIP days, serialized by Gson under user_id and
 * vip_days.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class UnlockPremiumRequestBody {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("vip_days")
    private int vipDays;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }
}
