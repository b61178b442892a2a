/*
 * Extends BaseDeviceInfo with one speed test's results, so serializing it with Gson yields the
 * device fields and the results in a single JSON object. Speeds and the per-sample datapoint lists
 * use snake_case keys, while rssi is written under its field name. Datapoints and rssi have
 * setters here but no getters.
 */
package com.bravidor.speedtestmaster.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestResultReport extends BaseDeviceInfo {
    @SerializedName("download_datapoints")
    private List<Long> downloadDatapoints;
    @SerializedName("download_speed")
    private long downloadSpeed;
    @SerializedName("ping")
    private int ping;
    private int rssi;
    @SerializedName("upload_datapoints")
    private List<Long> uploadDatapoints;
    @SerializedName("upload_speed")
    private long uploadSpeed;

    public long getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public int getPing() {
        return this.ping;
    }

    public long getUploadSpeed() {
        return this.uploadSpeed;
    }

    public void setDownloadDatapoints(List<Long> list) {
        this.downloadDatapoints = list;
    }

    public void setDownloadSpeed(long j) {
        this.downloadSpeed = j;
    }

    public void setPing(int i) {
        this.ping = i;
    }

    public void setRssi(int i) {
        this.rssi = i;
    }

    public void setUploadDatapoints(List<Long> list) {
        this.uploadDatapoints = list;
    }

    public void setUploadSpeed(long j) {
        this.uploadSpeed = j;
    }
}
