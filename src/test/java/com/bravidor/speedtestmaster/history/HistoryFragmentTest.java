/*
 * Tests MainActivity's history tab against records written through the same database call the
 * speed test uses. Each test stores records in storeRecords and opens the tab with openHistoryTab,
 * which binds a live SpeedTestService and waits for the expected row count. It then clicks views,
 * idles the main looper and reads the list back as record minutes. Queries finish off the main
 * thread, so waitFor polls in real time and then drains the main looper. The static store, waitFor
 * and minutes helpers are shared with HistoryActivityTest.
 */
package com.bravidor.speedtestmaster.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;
import com.bravidor.speedtestmaster.toolbox.ToolHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The history tab of the main screen over records stored as the speed test stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Set by openHistoryTab; click, confirm and every view lookup need that to have run first.
     */
    private MainActivity main;

    /** Three records: times 1, 2, 3 (minutes); downloads 300, 100, 200 kB/s; uploads 10, 30, 20 kB/s; pings 50, 10, 30. */
    @Before
    public void storeRecords() {
        DbUtils.clear(); // the database helper is process-wide
        store(1, 300, 10, 50);
        store(2, 100, 30, 10);
        store(3, 200, 20, 30);
    }

    /**
     * The record's id and time are both the minute in milliseconds (minute 2 gives 120000), so
     * minutes can map a list item back to its minute; speeds are given in kB/s and stored in
     * bytes, so 300 becomes 307200.
     */
    static void store(int minute, int downloadKb, int uploadKb, int ping) {
        Record record = new Record();
        record.setId(minute * 60_000L);
        record.setTime(new Date(minute * 60_000L));
        record.setDownloadSpeed(downloadKb * 1024L);
        record.setUploadSpeed(uploadKb * 1024L);
        record.setLatency(ping);
        record.setNetTypeName("wifi-" + minute);
        record.setInternalIp("10.0.0." + minute);
        record.setExternalIp("unknown");
        // The write is asynchronous, so callers wait on the list or the database count instead of
        // reading back at once.
        DbUtils.updateRecordTablesAsync(record);
    }

    static void waitFor(BooleanSupplier done) {
        ToolHost.await(done); // in real time, for the query on the io thread
        // Robolectric's paused main looper runs nothing posted to it until idled, so a list update
        // posted when a query ends only appears after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static List<Integer> minutes(ListView list) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Integer division by 60000 undoes store's conversion and gives back the minute.
            out.add((int) (((Record) list.getAdapter().getItem(i)).getTime().getTime() / 60_000L));
        }
        return out;
    }

    private ListView openHistoryTab(int rows) {
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.Da).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up only after the click on Da and the idle that follows it.
        ListView list = main.findViewById(R.id.K8);
        // the first query has ended too (its end shows the list), so a record stored now counts as new
        waitFor(() -> list.getAdapter().getCount() == rows && main.findViewById(R.id.N8).getVisibility() == View.VISIBLE);
        return list;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the given text exactly, or null. contentEquals compares characters, so
     * styled text still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storedRecordsShowNewestFirstInTheChosenUnitAndSortByEachColumnBothWays() {
        // Saving the kB/s unit before the tab opens fixes the unit the rows render in, so the
        // cells read as plain kB/s numbers.
        UnitStateFactory.getUnitState(UnitState.UNIT_STATE_KBPS).saveState();
        ListView list = openHistoryTab(3);

        assertEquals(Arrays.asList(3, 2, 1), minutes(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.N8).getVisibility());
        assertEquals("ke", ((TextView) main.findViewById(R.id.Di)).getText().toString());
        // the two speed columns under the one unit: each header cell names its own
        assertNotNull(findText(main.findViewById(R.id.dc), main.getString(R.string.history_download)));
        assertNotNull(findText(main.findViewById(R.id.Zb), main.getString(R.string.history_upload)));
        View row = list.getAdapter().getView(0, null, list);
        // The top row is minute 3, whose 200 kB/s download (204800 bytes) shows as 200.
        assertEquals("200", ((TextView) row.findViewById(R.id.hg)).getText().toString());
        assertEquals("wifi-3", ((TextView) row.findViewById(R.id.Jg)).getText().toString());

        // Each header toggles its column, ascending on the first click: downloads 100, 200, 300
        // belong to minutes 2, 3, 1, and the second click reverses that order.
        click(R.id.dc);
        assertEquals(Arrays.asList(2, 3, 1), minutes(list));
        click(R.id.dc);
        assertEquals(Arrays.asList(1, 3, 2), minutes(list));
        // Uploads 10, 20, 30 belong to minutes 1, 3, 2, so ascending gives 1, 3, 2 and the next
        // click reverses it.
        click(R.id.Zb);
        assertEquals(Arrays.asList(1, 3, 2), minutes(list));
        click(R.id.Zb);
        assertEquals(Arrays.asList(2, 3, 1), minutes(list));
        // The orders expected after clicking ac match the pings 10, 30, 50 of minutes 2, 3, 1,
        // first ascending, then descending.
        click(R.id.ac);
        assertEquals(Arrays.asList(2, 3, 1), minutes(list));
        click(R.id.ac);
        assertEquals(Arrays.asList(1, 3, 2), minutes(list));
        // Ascending by time puts the oldest first (1, 2, 3); the second click restores the
        // newest-first order the tab opened with.
        click(com.internet.speedtest.check.wifi.meter.R.id.tvDate);
        assertEquals(Arrays.asList(1, 2, 3), minutes(list));
        click(com.internet.speedtest.check.wifi.meter.R.id.tvDate);
        assertEquals(Arrays.asList(3, 2, 1), minutes(list));

        // A record opens its result over the tabs.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the date sort the order is 3, 2, 1, so position 1 is minute 2 with ping 10, hence
        // the 10ms text.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Se) instanceof ResultDetailFragment);
        assertEquals(main.getString(R.string.result_ping, "10ms"), ((TextView) main.findViewById(R.id.result_ping)).getText().toString());
    }

    @Test
    public void aRecordSavedWhileTheTabIsOpenComesOnTopWhenTheHistoryChanges() {
        ListView list = openHistoryTab(3);
        // 3000000 kB/s times 1024 is 3072000000 bytes, above Integer.MAX_VALUE (2147483647).
        store(4, 100, 3_000_000, 20); // an upload of 3 GB/s: more bytes than an int holds
        // The open tab only picks up the new record after this value is posted.
        UIRepository.getUpdateHistory().postValue(true);
        waitFor(() -> list.getAdapter().getCount() == 4);

        assertEquals(Arrays.asList(4, 3, 2, 1), minutes(list));
        // Row 0 is minute 4, the one with the oversized upload, and its Hh cell must not read "—
        // —".
        assertNotEquals("— —", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.Hh)).getText().toString());
    }

    @Test
    public void theListReadsPagesOf30AndTheNextWhenItsEndComesIntoView() {
        // Minutes 4 to 35 plus the three from storeRecords make 35 records, five more than one
        // page of 30.
        for (int minute = 4; minute <= 35; minute++) {
            store(minute, 100, 10, 20);
        }
        ListView list = openHistoryTab(30);
        assertEquals(30, list.getAdapter().getCount());
        // The first page holds the 30 newest records, minutes 35 down to 6.
        assertEquals(35, minutes(list).get(0).intValue());

        // Selecting the last loaded row brings the list's end into view, which must read the
        // remaining five rows, ending with minute 1.
        list.setSelection(29);
        waitFor(() -> list.getAdapter().getCount() == 35);
        assertEquals(35, list.getAdapter().getCount());
        assertEquals(1, minutes(list).get(34).intValue());
    }

    @Test
    public void aFlingThatReachesTheEndTwiceBeforeThePageComesReadsTheNextPageOnce() {
        // Minutes 4 to 65 plus the three records from storeRecords make 65, so reading the second
        // page twice would give 90 rows instead of 60.
        for (int minute = 4; minute <= 65; minute++) {
            store(minute, 100, 10, 20);
        }
        ListView list = openHistoryTab(30);
        // Takes the listener the fragment set from AbsListView's private field, so scroll
        // callbacks can be fed in directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Both calls reach the end (first 20 + visible 10 = total 30, then 21 + 9 = 30) before the
        // next page arrives; the second call must not start another read.
        scroll.onScroll(list, 20, 10, 30);
        scroll.onScroll(list, 21, 9, 30);
        waitFor(() -> list.getAdapter().getCount() >= 60);

        assertEquals(60, list.getAdapter().getCount());
        // The two pages hold minutes 65 to 36 and 35 to 6, so the 60th row is minute 6.
        assertEquals(6, minutes(list).get(59).intValue());
    }

    @Test
    public void deletingTheCheckedRowsOfASortedListRemovesExactlyThose() {
        ListView list = openHistoryTab(3);
        click(R.id.dc); // download ascending: minutes 2, 3, 1
        // In the sorted list, positions 0 and 2 are minutes 2 and 1, so the deletion must follow
        // the sorted rows, not the stored order.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        shadowOf(Looper.getMainLooper()).idle();

        findText(main.getWindow().getDecorView(), main.getString(R.string.history_delete)).performClick();
        confirm();

        assertEquals(Arrays.asList(3), minutes(list));
        // The database is read back as well as the adapter, to show that the deletion was stored.
        List<Record> stored = DbUtils.getRecordList(1, 10);
        assertEquals(1, stored.size());
        assertEquals(3 * 60_000L, stored.get(0).getTime().getTime());
    }

    @Test
    public void clearRemovesEveryRecordAndShowsTheEmptyState() {
        openHistoryTab(3);
        click(R.id.d7);
        confirm();
        // The count is polled with waitFor instead of being read at once after the confirmation.
        waitFor(() -> DbUtils.getRecordListCount() == 0);

        assertEquals(0, DbUtils.getRecordListCount());
        // With no records, Z8 shows and N8 is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Z8).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.N8).getVisibility());
    }

    @Test
    public void exportWritesOneCsvLinePerRecordAndSharesTheFile() throws Exception {
        openHistoryTab(3);
        File csv = new File(main.getFilesDir(), "results.csv");
        click(R.id.l7);
        // Polls until a started activity is recorded, since the export ends by starting the share
        // chooser.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/csv", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must carry this authority and end in the exported file's name.
        assertEquals("com.internet.speedtest.check.wifi.meter.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/results.csv"));

        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // One header line plus one line per record.
        assertEquals(4, lines.size());
        assertEquals("M2,ie,je,T4,p3,o3,ze,ye,L4,T3", lines.get(0));
        String[] newest = lines.get(1).split(",");
        assertEquals(10, newest.length);
        assertEquals("wifi-3", newest[1]);
        assertEquals("30", newest[3]);
        assertEquals(String.valueOf(200 * 1024), newest[5]);
        assertEquals(String.valueOf(20 * 1024), newest[7]);
        assertEquals("10.0.0.3", newest[8]);
        assertEquals("wifi-1", lines.get(3).split(",")[1]);
    }
}
