package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

import com.bravidor.speedtestmaster.model.TestResultReport;

/**
 * Extends TestResultReport with the user, addresses, VIP flag, timing and traffic of one test.
 * Gson writes the inherited report fields and these fields together into one JSON object.
 */
public class UploadRecordRequestBody extends TestResultReport {
    @SerializedName("user_id")
    private long userId;

    @SerializedName("external_ip")
    private String externalIp;
    @SerializedName("internal_ip")
    private String internalIp;
    /**
     * VIP status is sent as an int, not a boolean, so the caller picks the number that goes into
     * the JSON.
     */
    @SerializedName("is_vip")
    private int isVIP;
    @SerializedName("seconds_consumed")
    private int secondsConsumed;
    @SerializedName("test_scene")
    private int testScene;
    @SerializedName("tested_at")
    private String testedAt;
    @SerializedName("traffic_consumed")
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
     * Takes an int although the field is a long, so a traffic value above Integer.MAX_VALUE cannot
     * be passed through this method.
     */
    public void setTrafficConsumed(int trafficConsumed) {
        this.trafficConsumed = trafficConsumed;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
