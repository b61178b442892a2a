package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * recordId is a String here, while Rank holds its record id as an int.
 */
public class UploadRecordResponse {
    @c_2("record_id")
    private String recordId;

    public String getRecordId() {
        return recordId;
    }
}
