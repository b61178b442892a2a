/*
 * Holds four ad strings that Gson fills from JSON, matching each private field to the key in its
 * SerializedName annotation. Only getters are declared, so values can only come from parsing.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

/**
 * ad view VO
 */
public class InternalAdVO {
    @SerializedName("ad_click")
    private String adClick;

    @SerializedName("ad_desc")
    private String adDesc;

    @SerializedName("ad_name")
    private String adName;

    @SerializedName("icon_url")
    private String iconUrl;

    public String getAdClick() {
        return adClick;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getAdName() {
        return adName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
