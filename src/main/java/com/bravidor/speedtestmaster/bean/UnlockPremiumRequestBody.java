package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * userId and vipDays both default to 0 when not set.
 */
public class UnlockPremiumRequestBody {
    @c_2("user_id")
    private long userId;
    @c_2("vip_days")
    private int vipDays;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }
}
