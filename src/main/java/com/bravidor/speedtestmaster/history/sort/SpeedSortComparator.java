/*
 * Orders records by download speed in the direction set at construction; getSortType reports 2.
 * Equal speeds fall back to newest time first, whatever the direction.
 */
package com.bravidor.speedtestmaster.history.sort;

import com.bravidor.speedtestmaster.db.Record;

public class SpeedSortComparator extends RecordComparator {

    private boolean ascending;

    public SpeedSortComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int getSortType() {
        return 2;
    }

    @Override
    public int compare(Record o1, Record o2) {
        // For two equal speeds, the later test sorts first.
        if (o1.getDownloadSpeed().equals(o2.getDownloadSpeed())) {
            return Long.compare(o2.getTime().getTime(), o1.getTime().getTime());
        }
        if (ascending) {
            return Long.compare(o1.getDownloadSpeed(), o2.getDownloadSpeed());
        } else {
            return Long.compare(o2.getDownloadSpeed(), o1.getDownloadSpeed());
        }
    }
}
