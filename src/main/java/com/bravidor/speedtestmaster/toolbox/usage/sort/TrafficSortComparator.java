/*
 * Turns a SortOrder into a comparison of two daily usage items, by time or by mobile bytes, for
 * sorting the detail list.
 */
package com.bravidor.speedtestmaster.toolbox.usage.sort;

import com.bravidor.speedtestmaster.vo.TrafficDataUsageItem;

import java.util.Comparator;

public class TrafficSortComparator implements Comparator<TrafficDataUsageItem> {

    private final SortOrder sortOrder;

    public TrafficSortComparator(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(TrafficDataUsageItem o1, TrafficDataUsageItem o2) {
        switch (sortOrder) {
            case DATE:
                return Long.compare(o1.getTimeInMillis(), o2.getTimeInMillis());
            case MOBILE_DATA:
                return Long.compare(o1.getMobileDataBytes(), o2.getMobileDataBytes());
            case MOBILE_DATA_DESC:
                return Long.compare(o2.getMobileDataBytes(), o1.getMobileDataBytes());
            // DATE_DESC lands here and sorts newest first. Long.compare avoids the overflow that
            // subtracting two longs could cause.
            default:
                return Long.compare(o2.getTimeInMillis(), o1.getTimeInMillis());
        }
    }
}
