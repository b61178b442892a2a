/*
 * Request payload that Gson serializes with the snake_case keys user_id and tested_at. Values go
 * in through the two setters, since there are no getters.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class GetRecordsRequestBody {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("tested_at")
    private String testedAt;

    public void setUserId(long id) {
        this.userId = id;
    }

    public void setTestedAt(String testedAt) {
        this.testedAt = testedAt;
    }
}
