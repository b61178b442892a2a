package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * One stored test record. The annotated fields keep ids, times and consumption as strings, except
 * testScene, which is an int.
 */
public class GetRecordItem {
    @c_2("external_ip")
    private String externalIp;
    @c_2("internal_ip")
    private String internalIp;
    @c_2("record_id")
    private String recordId;
    @c_2("seconds_consumed")
    private String secondsConsumed;
    @c_2("test_scene")
    private int testScene;
    @c_2("tested_at")
    private String testedAt;
    @c_2("traffic_consumed")
    private String trafficConsumed;
    /**
     * ping, download, upload, network and ssid carry no annotation, unlike the fields above. They
     * stay null unless set some other way.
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
