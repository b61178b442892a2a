package com.bravidor.speedtestmaster.vo;

import androidx.annotation.Keep;

import json.SerializedKey;

import java.util.List;

/**
 * Ping targets grouped by category as keyed in the JSON. Several getters stamp a fixed analytics
 * event on each item every time they are called.
 */
@Keep
public class PingResourcesVO {
    @SerializedKey("video")
    private List<PingItemVO> videoUrlList;
    @SerializedKey("social")
    private List<PingItemVO> socialUrlList;
    @SerializedKey("trip")
    private List<PingItemVO> tripUrlList;
    @SerializedKey("game")
    private List<PingItemVO> gameUrlList;
    @SerializedKey("other")
    private List<PingItemVO> otherUrlList;
    @SerializedKey("red_envelope")
    private List<PingItemVO> redEnvelopeUrlList;

    /**
     * Throws if the "game" list was absent from the input. The same holds for the social, other
     * and video getters.
     */
    public List<PingItemVO> getGameUrlList() {
        for (PingItemVO item : gameUrlList) {
            item.setLogEvent("Page_Ping_Click_Game");
        }
        return gameUrlList;
    }

    public List<PingItemVO> getOtherUrlList() {
        for (PingItemVO item : otherUrlList) {
            item.setLogEvent("Page_Ping_Click_Other");
        }
        return otherUrlList;
    }

    public List<PingItemVO> getRedEnvelopeUrlList() {
        return redEnvelopeUrlList;
    }

    public List<PingItemVO> getSocialUrlList() {
        for (PingItemVO item : socialUrlList) {
            item.setLogEvent("Page_Ping_Click_Social");
        }
        return socialUrlList;
    }

    public List<PingItemVO> getTripUrlList() {
        return tripUrlList;
    }

    public List<PingItemVO> getVideoUrlList() {
        for (PingItemVO item : videoUrlList) {
            item.setLogEvent("Page_Ping_Click_Video");
        }
        return videoUrlList;
    }
}
