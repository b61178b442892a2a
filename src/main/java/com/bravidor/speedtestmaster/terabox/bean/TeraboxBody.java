/*
 * Gson request body that sends the app version and user id under snake_case keys, plus a fixed
 * platform value.
 */
package com.bravidor.speedtestmaster.terabox.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class TeraboxBody {

    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("user_id")
    private String userId;
    /**
     * Final and initialized, so every instance sends Android; with no SerializedName, its key is
     * platform.
     */
    private final String platform = "Android";

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setAppVersion(String version) {
        this.appVersion = version;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
