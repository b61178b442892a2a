/*
 * Each value picks one branch of TrafficSortComparator; DATE_DESC is its default branch.
 */
package com.bravidor.speedtestmaster.toolbox.usage.sort;

/**
 * Orders of the daily usage rows: by date or by mobile data, ascending or descending.
 */
public enum SortOrder {
    DATE,
    DATE_DESC,
    MOBILE_DATA,
    MOBILE_DATA_DESC
}
