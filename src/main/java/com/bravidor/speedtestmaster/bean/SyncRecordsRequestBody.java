/*
 * Names a user and a list of record ids for a sync request serialized by Gson. The list reference
 * is stored as given, not copied.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncRecordsRequestBody {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("record_id")
    private List<Long> recordId;

    public void setRecordId(List<Long> recordId) {
        this.recordId = recordId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
