/*
 * Request body carrying only a user id, which Gson writes under the user_id key.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class UnlockPremiumStatusRequestBody {
    @SerializedName("user_id")
    private long userId;

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
