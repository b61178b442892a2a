package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * Holds what activation returns. userId is 0 when no value was filled in.
 */
public class ActivateResponse {
    @c_2("activated_at")
    private String activatedAt;

    @c_2("user_id")
    private long userId;

    public String getActivatedAt() {
        return activatedAt;
    }

    public long getUserId() {
        return userId;
    }
}
