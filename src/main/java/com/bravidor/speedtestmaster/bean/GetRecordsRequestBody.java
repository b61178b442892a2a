package com.bravidor.speedtestmaster.bean;

import d5.c_2;

/**
 * Request body whose fields are set here and never read back in this class; only the annotated
 * keys name the serialized fields.
 */
public class GetRecordsRequestBody {

    @c_2("user_id")
    private long userId;
    @c_2("tested_at")
    private String testedAt;

    public void setUserId(long id) {
        this.userId = id;
    }

    public void setTestedAt(String testedAt) {
        this.testedAt = testedAt;
    }
}
