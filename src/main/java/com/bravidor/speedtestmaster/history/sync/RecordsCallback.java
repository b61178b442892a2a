/*
 * Receives the records that a RecordQueryHandler reads once its query completes.
 */
package com.bravidor.speedtestmaster.history.sync;

import com.bravidor.speedtestmaster.db.Record;

import java.util.List;

public interface RecordsCallback {
    void onRecordsLoaded(List<Record> records);
}
