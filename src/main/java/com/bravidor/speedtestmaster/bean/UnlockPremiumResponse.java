/*
 * Read-only reply filled by Gson with an expiry time as a long and a validity flag. Keys absent
 * from the JSON leave zero and false.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class UnlockPremiumResponse {
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("is_valid")
    private boolean isValid;

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isValid() {
        return isValid;
    }
}
