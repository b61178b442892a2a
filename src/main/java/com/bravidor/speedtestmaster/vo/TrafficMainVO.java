/*
 * Today's data usage split into mobile and Wi-Fi, each held as a number with a separate unit
 * string for display.
 */
package com.bravidor.speedtestmaster.vo;

public class TrafficMainVO {
    private double mobileUsedToday;
    private String mobileUsedTodayUnit;
    private double wifiUsedToday;
    private String wifiUsedTodayUnit;

    public double getMobileUsedToday() {
        return mobileUsedToday;
    }

    public String getMobileUsedTodayUnit() {
        return mobileUsedTodayUnit;
    }

    public double getWifiUsedToday() {
        return wifiUsedToday;
    }

    public String getWifiUsedTodayUnit() {
        return wifiUsedTodayUnit;
    }

    public void setMobileUsedToday(double mobileUsedToday) {
        this.mobileUsedToday = mobileUsedToday;
    }

    public void setMobileUsedTodayUnit(String mobileUsedTodayUnit) {
        this.mobileUsedTodayUnit = mobileUsedTodayUnit;
    }

    public void setWifiUsedToday(double wifiUsedToday) {
        this.wifiUsedToday = wifiUsedToday;
    }

    public void setWifiUsedTodayUnit(String wifiUsedTodayUnit) {
        this.wifiUsedTodayUnit = wifiUsedTodayUnit;
    }
}
