/*
 * Orders records by test time, oldest first when ascending and newest first otherwise; getSortType
 * reports 1. There is no tiebreak, so equal times compare as 0.
 */
package com.bravidor.speedtestmaster.history.sort;

import com.bravidor.speedtestmaster.db.Record;

public class TimeSortComparator extends RecordComparator {

    private boolean ascending;

    public TimeSortComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int getSortType() {
        return 1;
    }

    @Override
    public int compare(Record o1, Record o2) {
        if (ascending) {
            return Long.compare(o1.getTime().getTime(), o2.getTime().getTime());
        } else {
            return Long.compare(o2.getTime().getTime(), o1.getTime().getTime());
        }
    }
}
