/*
 * Runs a content query asynchronously through AsyncQueryHandler. When the cursor arrives,
 * DbUtils.getRecords turns it into Record objects, which go to the callback given at construction.
 * Token and cookie are ignored.
 */
package com.bravidor.speedtestmaster.history.sync;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;

import java.util.List;

public class RecordQueryHandler extends AsyncQueryHandler {

    private RecordsCallback callback;

    public RecordQueryHandler(ContentResolver cr, RecordsCallback callback) {
        super(cr);
        this.callback = callback;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List<Record> records = DbUtils.getRecords(cursor);
        callback.onRecordsLoaded(records);
    }
}
