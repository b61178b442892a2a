package com.bravidor.speedtestmaster.bean;

import b2.c_2;

import com.bravidor.speedtestmaster.model.TestResultReport;

/**
 * Extends TestResultReport with fields for the user, the network and the test context.
 */
public class UploadRecordRequestBody extends TestResultReport {
    @c_2("user_id")
    private long userId;

    @c_2("external_ip")
    private String externalIp;
    @c_2("internal_ip")
    private String internalIp;
    /**
     * isVIP is an int, not a boolean.
     */
    @c_2("is_vip")
    private int isVIP;
    @c_2("seconds_consumed")
    private int secondsConsumed;
    @c_2("test_scene")
    private int testScene;
    @c_2("tested_at")
    private String testedAt;
    @c_2("traffic_consumed")
    private long trafficConsumed;

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public void setSecondsConsumed(int secondsConsumed) {
        this.secondsConsumed = secondsConsumed;
    }

    public void setTestScene(int testScene) {
        this.testScene = testScene;
    }

    public void setTestedAt(String testedAt) {
        this.testedAt = testedAt;
    }

    /**
     * The parameter is an int but the field is a long, so values wider than int cannot be passed
     * in.
     */
    public void setTrafficConsumed(int trafficConsumed) {
        this.trafficConsumed = trafficConsumed;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
