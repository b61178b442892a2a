/*
 * Reply read by Gson that exposes only a record id, kept as a string.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class UploadRecordResponse {
    @SerializedName("record_id")
    private String recordId;

    public String getRecordId() {
        return recordId;
    }
}
