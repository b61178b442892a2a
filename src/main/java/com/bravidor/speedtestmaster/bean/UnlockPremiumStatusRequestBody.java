package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * Carries only the user id. It defaults to 0.
 */
public class UnlockPremiumStatusRequestBody {
    @c_2("user_id")
    private long userId;

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
