package com.bravidor.speedtestmaster.history.sort;

import static org.junit.Assert.assertEquals;

import com.bravidor.speedtestmaster.db.Record;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RecordSortFactoryTest {

    private static Record record(long time, long download, long upload, int latency) {
        Record r = new Record();
        r.setTime(new Date(time));
        r.setDownloadSpeed(download);
        r.setUploadSpeed(upload);
        r.setLatency(latency);
        return r;
    }

    private static List<Long> downloads(List<Record> records) {
        List<Long> out = new ArrayList<>();
        for (Record r : records) {
            out.add(r.getDownloadSpeed());
        }
        return out;
    }

    @Test
    public void sortsByTheChosenColumnInTheChosenDirection() {
        List<Record> records = new ArrayList<>(Arrays.asList(
                record(1, 300, 10, 50), record(2, 100, 30, 10), record(3, 200, 20, 30)));
        RecordSortFactory factory = RecordSortFactory.getInstance();

        records.sort(factory.getComparator(2, true));
        assertEquals(Arrays.asList(300L, 200L, 100L), downloads(records));
        records.sort(factory.getComparator(2, false));
        assertEquals(Arrays.asList(100L, 200L, 300L), downloads(records));

        records.sort(factory.getComparator(4, true));
        assertEquals(Long.valueOf(30), records.get(0).getUploadSpeed());
        records.sort(factory.getComparator(3, false));
        assertEquals(Integer.valueOf(10), records.get(0).getLatency());
        records.sort(factory.getComparator(1, true));
        assertEquals(3L, records.get(0).getTime().getTime());
    }
}
