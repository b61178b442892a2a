/*
 * A singleton factory that returns a new comparator on every call.
 */
package com.bravidor.speedtestmaster.history.sort;

/**
 * Comparator of the history list for a sort field (the comparators' getSortType: 1 time,
 * 2 download, 3 latency, 4 upload). Any other field (0 before a column is chosen, 5 signal)
 * keeps the order the database gives, newest first.
 */
public class RecordSortFactory {
    private static final RecordSortFactory INSTANCE = new RecordSortFactory();

    public static RecordSortFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each comparator gets !descending; for example, getComparator(2, true) returns new
     * SpeedSortComparator(false).
     */
    public RecordComparator getComparator(int sortField, boolean descending) {
        switch (sortField) {
            case 1:
                return new TimeSortComparator(!descending);
            case 2:
                return new SpeedSortComparator(!descending);
            case 3:
                return new LatencySortComparator(!descending);
            case 4:
                return new UploadSortComparator(!descending);
            default:
                // This ignores descending and always builds TimeSortComparator(false).
                return new TimeSortComparator(false);
        }
    }
}
