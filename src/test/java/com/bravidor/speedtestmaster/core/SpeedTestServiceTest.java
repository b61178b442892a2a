package com.bravidor.speedtestmaster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The error paths of a run of the bound service on the test resources the app fetched from the
 * stand-in server, which stops answering as a phase begins; and the rank of the local speed list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerTrafficStats.class)
public class SpeedTestServiceTest {

    /** Before the app starts: it fetches the test resources when it is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void restartServer() throws Exception {
        StubServer.stop();
        StubServer.start(); // for the next test's app
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aServerThatStopsAnsweringAtTheUploadEndsTheRunWithAnErrorAndKeepsTheRecord() throws Exception {
        List<String> actions = runStoppingTheServerAt("detect_upload_speed_test_start");

        assertEquals(List.of("detect_latency_test_start", "detect_latency_done", "detect_download_speed_test_start",
                "detect_download_speed_done", "detect_upload_speed_test_start", "detect_upload_speed_error"),
                // the upload timeout may race the connection error and report the same error again
                actions.stream().distinct().collect(Collectors.toList()));
        // the record is saved after the error is sent
        runUntil(() -> DbUtils.getRecordListCount() == 1);
        Record record = DbUtils.getRecordList(1, 10).get(0);
        assertTrue(record.getDownloadSpeed() > 0);
        assertTrue(record.getUploadSpeed() == null || record.getUploadSpeed() == 0);
    }

    @Test
    public void aServerThatStopsAnsweringAtTheDownloadEndsTheRunWithAnErrorAndNoRecord() throws Exception {
        List<String> actions = runStoppingTheServerAt("detect_download_speed_test_start");

        assertEquals(List.of("detect_latency_test_start", "detect_latency_done", "detect_download_speed_test_start",
                "detect_download_speed_error"), actions.stream().distinct().collect(Collectors.toList()));
        assertEquals(0, DbUtils.getRecordListCount());
    }

    @Test
    public void theLocalRankPlacesASpeedAmongTheShippedSpeeds() throws Exception {
        SpeedTestService service = Robolectric.buildService(SpeedTestService.class).create().get();
        runUntil(() -> service.calculateRank(0) != -1); // the list loads off the main thread

        // 100 speeds, one a percentile, from 62500 to 125000000 bytes/s
        assertEquals(1, service.calculateRank(1000));
        assertEquals(37, service.calculateRank(1_000_000)); // above the 37th speed (991400), below the 38th
        assertEquals(100, service.calculateRank(200_000_000));
    }

    @Test
    public void theSpeedShownDuringAPhaseLeavesOutSamplesHalfTheMeanAwayOrMore() {
        // The mean is 120; 180 is 60 away from it.
        assertEquals(100, SpeedUtils.averageWithoutOutliers(Arrays.asList(100L, 100L, 100L, 180L)));
    }

    /** A run from start to its last broadcast; the server stops when the given one comes. */
    private List<String> runStoppingTheServerAt(String stopAction) throws Exception {
        DbUtils.clear(); // the database helper is process-wide
        runUntil(() -> SpeedTestApplication.getInstance2().apiLoadState == 3);
        List<String> actions = new CopyOnWriteArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().endsWith("processing")) {
                    actions.add(intent.getAction());
                }
                if (intent.getAction().equals(stopAction)) {
                    StubServer.stop();
                }
            }
        }, SpeedTestUtils.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        SpeedTestService service = ((SpeedTestService.LocalBinder) Robolectric.buildService(SpeedTestService.class)
                .create().get().onBind(new Intent(app, SpeedTestService.class))).getService();
        service.startTest();
        runUntil(() -> actions.stream().anyMatch(a -> a.endsWith("error") || a.equals("detect_upload_speed_done")));
        return actions;
    }

    /** Runs the main looper along with real time until the condition holds (at most a minute). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
