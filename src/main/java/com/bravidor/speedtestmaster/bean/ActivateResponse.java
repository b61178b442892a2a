/*
 * Read-only shape of an activation reply that Gson fills from JSON; with no setters, values come
 * only from parsing.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class ActivateResponse {
    @SerializedName("activated_at")
    private String activatedAt;

    @SerializedName("user_id")
    private long userId;

    public String getActivatedAt() {
        return activatedAt;
    }

    public long getUserId() {
        return userId;
    }
}
