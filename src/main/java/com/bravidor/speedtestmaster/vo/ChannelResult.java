/*
 * One Wi-Fi reading kept by ChannelList: SSID, frequency, previous and current signal levels,
 * paint colour, source ScanResult and place in the grouped list. A PARENT holds its CHILD entries
 * in childList.
 */
package com.bravidor.speedtestmaster.vo;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import channel.ChannelViewType;

public class ChannelResult {
    private String ssid;
    private int frequency = -101;
    /**
     * -100 is also the level ChannelList uses to mark a network gone from the latest scan.
     */
    private float startLevel = -100.0F;
    private float endLevel = -100.0F;
    /**
     * -101 means no colour yet; ChannelList assigns a colour only while this default holds.
     */
    private int paintColor = -101;
    private ScanResult scanResult;
    private ChannelViewType viewType = ChannelViewType.DINK;
    private boolean isExpand;
    /**
     * Never replaced: setChildList copies into it, and ChannelList appends to the list that
     * getChildList returns.
     */
    private List<ChannelResult> childList = new ArrayList<>();
    private boolean isChecked;

    public List<ChannelResult> getChildList() {
        return childList;
    }

    public float getEndLevel() {
        return endLevel;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * SSID plus frequency, e.g. "Lab" at 5180 gives "Lab5180". With an empty SSID the BSSID of
     * scanResult is used instead, so scanResult must be set in that case. ChannelList compares
     * these ids ignoring case.
     */
    public String getId() {
        if (!TextUtils.isEmpty(ssid)) return ssid.concat(String.valueOf(getFrequency()));
        else return scanResult.BSSID.concat(String.valueOf(getFrequency()));
    }

    public int getPaintColor() {
        return paintColor;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public String getSsid() {
        return ssid;
    }

    public float getStartLevel() {
        return startLevel;
    }

    /**
     * Copies the items, so later changes to the passed list do not reach this entry.
     */
    public void setChildList(List<ChannelResult> childList) {
        this.childList.clear();
        this.childList.addAll(childList);
    }

    public void setEndLevel(float endLevel) {
        this.endLevel = endLevel;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStartLevel(float startLevel) {
        this.startLevel = startLevel;
    }

    public ChannelViewType getViewType() {
        return viewType;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setViewType(ChannelViewType viewType) {
        this.viewType = viewType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
