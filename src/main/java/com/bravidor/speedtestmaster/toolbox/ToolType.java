/*
 * Enumerates the toolbox entries. Each entry carries title and icon resources, click and disappear
 * analytics event names, a string key and a flag marking the advertisement slot. Declaration order
 * matters because ordinals are passed between screens and mapped back with fromOrdinal: reordering
 * the entries changes which tool an ordinal opens, and start treats WIFI_DETECTOR's ordinal
 * specially.
 */
package com.bravidor.speedtestmaster.toolbox;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.LogUtil;

/**
 * All tools offered in the toolbox.
 */
public enum ToolType {

    /**
     * Ordinal 0, which is also the tool used when no ordinal is supplied.
     */
    WIFI_DETECTOR(
        R.string.Pe,
        R.mipmap.I,
        "TabTools_Click_WifiSquat",
        "Page_WifiSquat_Disappear",
        ToolIds.WIFI_DETECTOR_KEY,
        false
    ),
    PING(
        R.string.s8,
        R.mipmap.U0,
        "TabTools_Click_Ping",
        "Page_Ping_Disappear",
        ToolIds.PING_KEY,
        false),
    WIFI_SIGNAL(
        R.string.d,
        R.mipmap.O1,
        "TabTools_Click_WifiSignal",
        "Page_WifiSignal_Disappear",
        ToolIds.WIFI_SIGNAL_KEY,
        false
    ),
    WIFI_CHANNEL(
        R.string.Oe,
        R.mipmap.A1,
        "TabTools_Click_WifiChannel",
        "Page_WifiChannel_Disappear",
        ToolIds.WIFI_CHANNEL_KEY,
        false
    ),


    /**
     * Has an empty disappear event, unlike the other tools.
     */
    TRAFFIC_MONITOR(
        R.string.K2,
        R.mipmap.u1,
        "TabTools_Click_DataMonitor",
        "",
        ToolIds.TRAFFIC_MONITOR_KEY,
        false),
    /**
     * Advertisement slot with -1 for both resources and empty event and key strings; isAdEntry
     * returns true only for this entry.
     */
    AD(
            -1,
            -1,
            "",
            "",
            "",
            true
    );

    @StringRes
    private int titleRes;

    @DrawableRes
    private int iconRes;

    private String clickEvent;

    private String disappearEvent;

    /**
     * String id taken from ToolIds; it is empty for AD.
     */
    private String toolKey;

    // True for the advertisement entry.
    private boolean adEntry;

    /**
     * Fields are set only here and are read only through the getters below.
     */
    ToolType(int titleRes, int iconRes, String clickEvent, String disappearEvent, String toolKey, boolean adEntry) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.clickEvent = clickEvent;
        this.disappearEvent = disappearEvent;
        this.toolKey = toolKey;
        this.adEntry = adEntry;
    }


    /**
     * Return the ToolType according to the ordinal.
     * @param ordinal
     * @return
     */
    public static ToolType fromOrdinal(int ordinal) {
        // The ordinal must be 0 to 5. The values() index lookup throws
        // ArrayIndexOutOfBoundsException for anything else, for example -1 or 6.
        LogUtil.d("ToolsRouter", "ordinal: " + ordinal);
        return values()[ordinal];
    }

    public String getDisappearEvent() {
        return this.disappearEvent;
    }

    public String getToolKey() {
        return toolKey;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public @DrawableRes int getIconRes() {
        return iconRes;
    }

    public @StringRes int getTitleRes() {
        return titleRes;
    }

    public boolean isAdEntry() {
        return adEntry;
    }

    /**
     * String keys for the tool entries; unlike ordinals, they do not depend on declaration order.
     */
    public static class ToolIds {
        public static final String WIFI_DETECTOR_KEY = "tool_wifi_detector";
        public static final String PING_KEY = "tool_ping";
        public static final String WIFI_SIGNAL_KEY = "tool_wifi_signal";
        public static final String WIFI_CHANNEL_KEY = "tool_wifi_channel_analysis";
        public static final String TRAFFIC_MONITOR_KEY = "tool_traffic_monitor";

    }
}
