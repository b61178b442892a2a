/*
 * Holds one test record as Gson reads it from JSON. Snake_case keys map through SerializedName,
 * and the remaining fields are matched by their own names. Seconds and traffic are typed as String
 * here, so callers must parse them before doing arithmetic. testScene is the only numeric field.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class GetRecordItem {
    @SerializedName("external_ip")
    private String externalIp;
    @SerializedName("internal_ip")
    private String internalIp;
    @SerializedName("record_id")
    private String recordId;
    @SerializedName("seconds_consumed")
    private String secondsConsumed;
    @SerializedName("test_scene")
    private int testScene;
    @SerializedName("tested_at")
    private String testedAt;
    @SerializedName("traffic_consumed")
    private String trafficConsumed;
    /**
     * This field and the four below have no SerializedName, so their JSON keys must match the
     * field names exactly.
     */
    private String ping;
    private String download;
    private String upload;
    private String network;
    private String ssid;

    public String getDownload() {
        return download;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public String getNetwork() {
        return network;
    }

    public String getPing() {
        return ping;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSecondsConsumed() {
        return secondsConsumed;
    }

    public String getSsid() {
        return ssid;
    }

    public int getTestScene() {
        return testScene;
    }

    public String getTestedAt() {
        return testedAt;
    }

    public String getTrafficConsumed() {
        return trafficConsumed;
    }

    public String getUpload() {
        return upload;
    }
}
