/*
 * Orders records by upload speed in the direction set at construction; getSortType reports 4.
 * Unlike the speed and latency orders, equal uploads have no time tiebreak and compare as 0.
 */
package com.bravidor.speedtestmaster.history.sort;

import com.bravidor.speedtestmaster.db.Record;

public class UploadSortComparator extends RecordComparator {

    private boolean ascending;

    public UploadSortComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int getSortType() {
        return 4;
    }

    @Override
    public int compare(Record o1, Record o2) {
        if (ascending) {
            return Long.compare(o1.getUploadSpeed(), o2.getUploadSpeed());
        } else {
            return Long.compare(o2.getUploadSpeed(), o1.getUploadSpeed());
        }
    }
}
