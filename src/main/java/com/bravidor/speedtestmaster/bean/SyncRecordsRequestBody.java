package com.bravidor.speedtestmaster.bean;

import b2.c_2;

import java.util.List;

/**
 * Identifies a user together with a list of record ids. The list is kept as passed, without a
 * copy.
 */
public class SyncRecordsRequestBody {
    @c_2("user_id")
    private long userId;
    @c_2("record_id")
    private List<Long> recordId;

    public void setRecordId(List<Long> recordId) {
        this.recordId = recordId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
