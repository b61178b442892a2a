/*
 * Holds the server lists for connectivity checks, download, game ping, ping and upload as
 * Gson-mapped JSON arrays. Keep stops code shrinking from removing or renaming the class. Each
 * getter replaces a null or empty list with defaults from ConnectivityResources on first read and
 * stores them in the field. Later calls then return that same stored list without asking
 * ConnectivityResources again.
 */
package com.bravidor.speedtestmaster.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.core.ConnectivityResources;

import java.util.List;

@Keep
public class TestUrlsConfig {
    @SerializedName("connectivity_detects")
    private List<ConnectivityItem> connectivityDetects;
    @SerializedName("download")
    private List<String> downloadUrls;
    @SerializedName("game_ping")
    private List<String> gamePingUrls;
    @SerializedName("ping")
    private List<String> pingUrls;
    @SerializedName("upload")
    private List<String> uploadUrls;

    public List<ConnectivityItem> getConnectivityDetects() {
        // CollectionUtils.isEmpty treats null and size zero alike, so a config holding [] also
        // switches to the defaults.
        if (CollectionUtils.isEmpty(this.connectivityDetects)) {
            this.connectivityDetects = ConnectivityResources.getConnectivityItems();
        }
        return this.connectivityDetects;
    }

    public List<String> getDownloadUrls() {
        if (CollectionUtils.isEmpty(this.downloadUrls)) {
            this.downloadUrls = ConnectivityResources.getHosts();
        }
        return this.downloadUrls;
    }

    public List<String> getGamePingUrls() {
        if (CollectionUtils.isEmpty(this.gamePingUrls)) {
            this.gamePingUrls = ConnectivityResources.getDefaultServers();
        }
        return this.gamePingUrls;
    }

    public List<String> getPingUrls() {
        if (CollectionUtils.isEmpty(this.pingUrls)) {
            // The ping default comes from ConnectivityResources.getDownloadUrls, while the
            // download default comes from getHosts.
            this.pingUrls = ConnectivityResources.getDownloadUrls();
        }
        return this.pingUrls;
    }

    public List<String> getUploadUrls() {
        if (CollectionUtils.isEmpty(this.uploadUrls)) {
            this.uploadUrls = ConnectivityResources.getUploadUrls();
        }
        return this.uploadUrls;
    }
}
