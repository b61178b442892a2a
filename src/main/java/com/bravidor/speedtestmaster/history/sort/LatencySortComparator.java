/*
 * Orders records by latency, ascending or descending as set at construction; getSortType reports
 * 3. Records with equal latency fall back to newest time first.
 */
package com.bravidor.speedtestmaster.history.sort;

import com.bravidor.speedtestmaster.db.Record;

public class LatencySortComparator extends RecordComparator {

    private boolean ascending;

    public LatencySortComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int getSortType() {
        return 3;
    }

    @Override
    public int compare(Record o1, Record o2) {
        // This tiebreak ignores the ascending flag.
        if (o1.getLatency().intValue() == o2.getLatency().intValue()) {
            return Long.compare(o2.getTime().getTime(), o1.getTime().getTime());
        }
        if (ascending) {
            return o1.getLatency().intValue() - o2.getLatency().intValue();
        } else {
            return o2.getLatency().intValue() - o1.getLatency().intValue();
        }
    }
}
