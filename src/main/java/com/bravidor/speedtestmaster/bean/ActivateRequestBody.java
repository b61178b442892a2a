/*
 * Holds the fields of an activation request that Gson writes out as JSON under snake_case keys.
 * Callers fill it only through setters, since there are no getters.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

public class ActivateRequestBody {
    @SerializedName("app_type")
    private String appType;
    @SerializedName("app_instance_id")
    private String appInstanceId;
    @SerializedName("app_uuid")
    private String appUuid;
    @SerializedName("fcm_token")
    private String fcmToken;
    /**
     * Any field left unset stays null, and Gson by default leaves null fields out of the JSON it
     * writes.
     */
    @SerializedName("fuid")
    private String fuid;

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }
}
