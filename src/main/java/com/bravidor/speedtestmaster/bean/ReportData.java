/*
 * Payload of a Report: a list of CheckItem entries plus app and device details, each under its
 * @SerializedName key. String fields start empty, except appUuid and country, which stay null
 * until set; Gson leaves null fields out of its output by default. resources starts as an empty
 * ArrayList.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReportData {

    @SerializedName("resources")
    private List<CheckItem> resources = new ArrayList<>();

    @SerializedName("app_uuid")
    private String appUuid;

    @SerializedName("app_platform")
    private String appPlatform = "Android";

    @SerializedName("app_version")
    private String appVersion ="";

    @SerializedName("package_name")
    private String packageName = "";

    @SerializedName("device_language")
    private String deviceLanguage = "";

    @SerializedName("user_country")
    private String userCountry = "";

    @SerializedName("user_nick_name")
    private String userNickName = "";

    @SerializedName("country")
    private String country;

    public String getAppUuid() {
        return appUuid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the live list, so callers can add items directly; setResources replaces it entirely.
     */
    public List<CheckItem> getResources() {
        return resources;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResources(List<CheckItem> resources) {
        this.resources = resources;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
