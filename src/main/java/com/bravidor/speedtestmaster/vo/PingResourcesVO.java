/*
 * Ping targets read from JSON by Gson, one list per category key such as "video" or
 * "red_envelope". The game, other, social and video getters stamp their category's log event name
 * on every item on each call. The trip and red envelope lists are returned as parsed.
 */
package com.bravidor.speedtestmaster.vo;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PingResourcesVO {
    @SerializedName("video")
    private List<PingItemVO> videoUrlList;
    @SerializedName("social")
    private List<PingItemVO> socialUrlList;
    @SerializedName("trip")
    private List<PingItemVO> tripUrlList;
    @SerializedName("game")
    private List<PingItemVO> gameUrlList;
    @SerializedName("other")
    private List<PingItemVO> otherUrlList;
    @SerializedName("red_envelope")
    private List<PingItemVO> redEnvelopeUrlList;

    /**
     * Overwrites any logEvent that came from the JSON with the game event name.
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
