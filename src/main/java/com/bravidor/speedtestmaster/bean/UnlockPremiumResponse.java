package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * Read isValid together with expireTime. Both default to false and 0.
 */
public class UnlockPremiumResponse {
    @c_2("expire_time")
    private long expireTime;
    @c_2("is_valid")
    private boolean isValid;

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isValid() {
        return isValid;
    }
}
