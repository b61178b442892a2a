/*
 * Uploads one stored record to a local stub server, then checks the JSON the server received and
 * the row written back afterwards. The stub server runs once for the whole class. The test clears
 * the database, stores one record, calls uploadRecords and polls until the stored record's status
 * turns 1.
 */
package com.bravidor.speedtestmaster.history.sync;

import static org.junit.Assert.assertEquals;

import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubServer;

/**
 * A finished test's record goes to the server (st/v1/reports/result/) and keeps the id it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordUploaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void anUploadedRecordIsSentInBitsAndStoredWithTheServerIdAndStatus() throws Exception {
        DbUtils.clear();
        Record record = new Record();
        // 600000000 bytes/s times 8 is 4800000000 bits, more than Integer.MAX_VALUE, so the value
        // the server receives has to be carried as a long.
        record.setDownloadSpeed(600_000_000L); // 4.8 Gbit/s: above what an int holds in bits
        record.setUploadSpeed(500L);
        record.setLatency(21);
        DbUtils.updateRecordTablesAsync(record);

        RecordUploader.getInstance().uploadRecords(Collections.singletonList(record));
        // The record is read afresh from the database on each poll until its status becomes 1.
        Screens.waitFor(10, () -> DbUtils.getRecordList(1, 1).get(0).getRecordStatus() == 1);

        Record stored = DbUtils.getRecordList(1, 1).get(0);
        assertEquals(Integer.valueOf(1), stored.getRecordStatus());
        JsonObject sent = StubServer.received("result").get(0);
        // The id in the received body must be the recordId written back; further down, the upload
        // of 500 bytes/s arrives as 4000 bits.
        assertEquals(sent.get("id").getAsLong(), stored.getRecordId().longValue());
        assertEquals(4_800_000_000L, sent.get("download_speed").getAsLong());
        assertEquals(4000L, sent.get("upload_speed").getAsLong());
        assertEquals(21, sent.get("ping").getAsInt());
    }
}
