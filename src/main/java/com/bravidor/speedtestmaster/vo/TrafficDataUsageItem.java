/*
 * One day's mobile data usage: a date label, its time in milliseconds and a today flag, and the
 * byte count with its formatted value and unit.
 */
package com.bravidor.speedtestmaster.vo;

public class TrafficDataUsageItem {
    private String date;
    private long timeInMillis;
    private boolean isToday;

    /**
     * Raw byte count; mobileData and mobileDataUnit hold its display form.
     */
    private long mobileDataBytes;
    private String mobileData;
    private String mobileDataUnit;

    public String getDate() {
        return date;
    }

    public String getMobileData() {
        return mobileData;
    }

    public long getMobileDataBytes() {
        return mobileDataBytes;
    }

    public String getMobileDataUnit() {
        return mobileDataUnit;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMobileData(String mobileData) {
        this.mobileData = mobileData;
    }

    public void setMobileDataBytes(long mobileDataBytes) {
        this.mobileDataBytes = mobileDataBytes;
    }

    public void setMobileDataUnit(String mobileDataUnit) {
        this.mobileDataUnit = mobileDataUnit;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setToday(boolean today) {
        isToday = today;
    }
}
