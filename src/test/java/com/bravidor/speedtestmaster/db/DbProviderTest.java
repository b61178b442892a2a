/*
 * Checks the storage of finished-test records from two sides. Records written through DbUtils are
 * read back both by querying the content provider's record URI and through the paged list, newest
 * first, and deleting one lowers the count by one. Looking a record up by its record id must not
 * close the writable database that DbHelper hands out to its other users. Each test clears the
 * tables first.
 */
package com.bravidor.speedtestmaster.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

    /**
     * Builds a record whose id and time are both the given millisecond value, with upload half of
     * download; record(2000, 7_000_000) has an upload of 3_500_000.
     */
    private static Record record(long time, long download) {
        Record r = new Record();
        // Its own id, as each finished test's record has (ids made in the same millisecond collide).
        r.setId(time);
        r.setTime(new Date(time));
        r.setDownloadSpeed(download);
        r.setUploadSpeed(download / 2);
        r.setLatency(20);
        r.setNetTypeName("Wi-Fi");
        return r;
    }

    @Test
    public void storedRecordIsReadBackThroughProviderAndPagedNewestFirst() {
        DbUtils.clear(); // the database helper is process-wide
        DbUtils.updateRecordTablesAsync(record(1000L, 5_000_000L));
        DbUtils.updateRecordTablesAsync(record(2000L, 7_000_000L));

        // Reads through the content resolver, so this goes through DbProvider's record URI rather
        // than straight to the database.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DbProvider.CONTENT_URI_RECORD, null, null, null, null)) {
            List<Record> read = DbUtils.getRecords(cursor);
            assertEquals(2, read.size());
        }
        List<Record> page = DbUtils.getRecordList(1, 10);
        assertEquals(2, DbUtils.getRecordListCount());
        // Time 2000 is newer than 1000, so on page 1 the 7_000_000 record comes first and the
        // 5_000_000 one second.
        assertEquals(Long.valueOf(7_000_000L), page.get(0).getDownloadSpeed());
        assertEquals(Long.valueOf(5_000_000L), page.get(1).getDownloadSpeed());

        DbUtils.deleteRecord(page.get(0));
        assertEquals(1, DbUtils.getRecordListCount());
    }

    @Test
    public void findingAStoredRecordLeavesTheSharedDatabaseOpenForItsOtherUsers() {
        DbUtils.clear();
        Record stored = record(3000L, 9_000_000L);
        // The lookup below matches on this record id, passed to it as the string "3000".
        stored.setRecordId(3000L);
        DbUtils.updateRecordTables(stored);
        // Obtained before the lookup, so the check afterwards shows whether hasExistRecord closed
        // this database object.
        SQLiteDatabase shared = DbHelper.getInstance().getWritableDatabase();

        assertTrue(DbUtils.hasExistRecord("3000"));
        assertTrue(shared.isOpen());
    }
}
