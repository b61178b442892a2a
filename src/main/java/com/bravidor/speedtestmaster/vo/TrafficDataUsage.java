/*
 * Mobile data usage for the current month: the month's total as a display string with its unit,
 * and one TrafficDataUsageItem for each listed day.
 */
package com.bravidor.speedtestmaster.vo;

import java.util.List;

public class TrafficDataUsage {

    private String usedThisMonth;
    private String usedThisMonthUnit;
    private List<TrafficDataUsageItem> trafficDataUsageItemList;

    public List<TrafficDataUsageItem> getTrafficDataUsageItemList() {
        return trafficDataUsageItemList;
    }

    public String getUsedThisMonth() {
        return usedThisMonth;
    }

    public String getUsedThisMonthUnit() {
        return usedThisMonthUnit;
    }

    public void setTrafficDataUsageItemList(List<TrafficDataUsageItem> trafficDataUsageItemList) {
        this.trafficDataUsageItemList = trafficDataUsageItemList;
    }

    public void setUsedThisMonth(String usedThisMonth) {
        this.usedThisMonth = usedThisMonth;
    }

    public void setUsedThisMonthUnit(String usedThisMonthUnit) {
        this.usedThisMonthUnit = usedThisMonthUnit;
    }
}
