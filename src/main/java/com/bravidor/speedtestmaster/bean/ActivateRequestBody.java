package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * Request fields for activation. Each field is set through its own setter, and unset fields stay
 * null.
 */
public class ActivateRequestBody {
    @c_2("app_type")
    private String appType;
    @c_2("app_instance_id")
    private String appInstanceId;
    @c_2("app_uuid")
    private String appUuid;
    @c_2("fcm_token")
    private String fcmToken;
    @c_2("fuid")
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
