/*
 * Speed, latency, success rate and trip names written to JSON by Gson through setters only. The
 * fields are boxed types, so any left unset stay null and Gson's defaults drop them from the
 * output.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnatchTicketResult {
    @SerializedName("download_speed")
    private Long downloadSpeed;
    private Integer latency;
    @SerializedName("success_rate")
    private String successRate;
    @SerializedName("trip_names")
    private List<String> tripNames;
    @SerializedName("upload_speed")
    private Long uploadSpeed;

    public void setDownloadSpeed(Long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }

    public void setSuccessRate(String successRate) {
        this.successRate = successRate;
    }

    public void setTripNames(List<String> tripNames) {
        this.tripNames = tripNames;
    }

    public void setUploadSpeed(Long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

}
