/*
 * Runs speed tests from the launcher through to the result screen. launch() starts the launcher
 * activity, binds a real SpeedTestService and builds MainActivity from the intent the splash
 * started. It then waits for the app's API load and its Netflix URLs. The receiver from listen()
 * logs every test broadcast in actions and, per action, its first arrival with StubServer's byte
 * counters in marks. The first test derives from those the rates the server saw and compares them
 * with the stored record. reset() cancels tests, destroys the activity, restarts StubServer and
 * resets the Netflix state.
 */
package com.bravidor.speedtestmaster.fragment;

import static com.bravidor.speedtestmaster.core.SpeedTestServiceTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.base.reward.RewardManager;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.core.ServerTrafficStats;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.core.fancy.NetflixTestState;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.db.User;
import com.bravidor.speedtestmaster.db.Users;
import com.bravidor.speedtestmaster.dialog.NetworkDialog;
import com.bravidor.speedtestmaster.result.AutoDiagnoseFragment;
import com.bravidor.speedtestmaster.rating.RatingDialog;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.utils.speedformatter.FormatterFactory;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatterForMBs;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatterForMbps;
import com.bravidor.speedtestmaster.view.TestModePickerDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * The speed test of the main screen against the stand-in server, as a user runs it: the app starts
 * from the launcher, the user taps start, watches the gauge and reads the result. The first test
 * is the start command of a test run: it saves target/screens/speedtest-1-gauge.png (download
 * running) and speedtest-2-result.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServerTrafficStats.class)
public class SpeedTestFragmentTest {
    /** Broadcast action to {real time, bytes the server had sent, bytes it had counted} when it came. */
    private final Map<String, long[]> marks = new ConcurrentHashMap<>();
    /**
     * Each test broadcast in arrival order; the list lets the wait conditions iterate over it
     * while the receiver adds to it.
     */
    private final List<String> actions = new CopyOnWriteArrayList<>();
    /**
     * service, controller and main are set by launch(), and reset() uses them, so every test must
     * call launch().
     */
    private SpeedTestService service;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Before the app starts: it fetches the test resources when it is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void listen() {
        // The records table starts empty, so the first test can expect exactly one saved record.
        DbUtils.clear();
        User user = new User(); // the user's tests of the day are used up by none of the earlier tests
        user.setLastConsumeTime(0L);
        Users.getInstance().updateUser(user); // the database helper is process-wide
        Application app = RuntimeEnvironment.getApplication();
        // Location and phone-state permissions are granted up front, so the test does not stop on
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // putIfAbsent keeps only the first arrival of each action. Each entry holds the
                // wall-clock ms and the server's bytes sent and received at that moment.
                marks.putIfAbsent(intent.getAction(), new long[]{System.currentTimeMillis(), StubServer.bytesSent(), StubServer.bytesReceived()});
                actions.add(intent.getAction());
            }
        }, SpeedTestUtils.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void reset() throws Exception {
        // Cancelling before the activity is destroyed stops a test that is still running from
        // reaching the next test.
        service.cancelTests();
        controller.pause().stop().destroy();
        StubServer.stop();
        StubServer.start(); // afresh, for the next test's app
        // NetflixTestState is a singleton, so its mode and URLs would carry over into the next
        // test without this reset.
        NetflixTestState.getInstance().setTestMode(TestModeRouter.BANDWIDTH);
        NetflixTestState.getInstance().setUrls(new ArrayList<>());
    }

    @Test
    public void tapOnStartMeasuresWhatTheServerSentAndCountedAndShowsTheResultWithItsRank() throws Exception {
        // three slower results and a faster one of other devices are at the server already
        for (long speed : new long[]{1, 2, 3, Long.MAX_VALUE}) {
            postRank(speed);
        }
        launch();

        main.findViewById(R.id.Ne).performClick();
        // Waits for at least 25 download progress broadcasts, so the gauge has moved when the
        // screenshot is taken.
        runUntil(() -> actions.stream().filter("detect_download_speed_processing"::equals).count() >= 25);
        save("speedtest-1-gauge");
        runUntil(() -> shown() instanceof ResultDetailFragment);
        save("speedtest-2-result");

        List<Record> saved = DbUtils.getRecordList(1, 10);
        assertEquals(1, saved.size());
        Record record = saved.get(0);
        long[] down0 = marks.get("detect_download_speed_test_start");
        long[] down1 = marks.get("detect_download_speed_done");
        long[] up0 = marks.get("detect_upload_speed_test_start");
        long[] up1 = marks.get("detect_upload_speed_done");
        // Bytes the server sent between download start and done, times 1000, over the elapsed ms
        // minus 500. For example, 10,000,000 bytes over 2,500 ms gives 10,000,000 × 1000 / 2000 =
        // 5,000,000 B/s. The upload rate uses the bytes the server counted as received instead.
        double downRate = (down1[1] - down0[1]) * 1000.0 / (down1[0] - down0[0] - 500);
        double upRate = (up1[2] - up0[2]) * 1000.0 / (up1[0] - up0[0] - 500);
        System.out.println("Test result: download " + record.getDownloadSpeed() + " B/s, upload " + record.getUploadSpeed()
                + " B/s, ping " + record.getLatency() + " ms, rank " + record.getRank() + " %; the server sent " + (long) downRate
                + " B/s and counted " + (long) upRate + " B/s");
        assertTrue(record.getLatency() > 0);
        // the speeds are the bytes the server sent and counted over the time they took
        assertTrue(record.getDownloadSpeed() > downRate / 2 && record.getDownloadSpeed() < downRate * 2);
        assertTrue(record.getUploadSpeed() > upRate / 2 && record.getUploadSpeed() < upRate * 2);
        // rank at the server after the upload: 3 of its 6 results are slower
        assertEquals(50, (int) record.getRank());

        // the gauge's numbers and the result screen show the measured speeds
        assertEquals(FormatterUtils.formatFloat(FormatterFactory.getInstance().createDefaultFormatter()
                .formatTrafficForMap(record.getDownloadSpeed()).get("data")), text(R.id.ig));
        SpeedFormatter mbps = new SpeedFormatterForMbps();
        assertEquals(main.getString(R.string.result_download, mbps.format(record.getDownloadSpeed())), text(R.id.result_download));
        assertEquals(main.getString(R.string.result_upload, mbps.format(record.getUploadSpeed())), text(R.id.result_upload));
        assertEquals(main.getString(R.string.result_ping, record.getLatency() + "ms"), text(R.id.result_ping));
        // the loopback pings answer in under a millisecond: they count, so jitter and loss are numbers
        assertTrue(record.getStddev(), record.getStddev().matches("\\d+"));
        assertEquals(main.getString(R.string.result_jitter, record.getStddev() + "ms"), text(R.id.result_jitter));
        assertEquals(main.getString(R.string.result_loss, "0%"), text(R.id.result_loss));
        // the rating prompt follows the first finished test
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing());
        // A rank of 50 reads as formatPercent(0.5) in the rank text.
        assertEquals(main.getString(R.string.result_rank, FormatterUtils.formatPercent(0.5)), text(R.id.result_rank));
        assertEquals(main.getString(R.string.result_isp, record.getIsp()), text(R.id.result_isp));

        // the record, its URL statuses reached the server; the history tab lists the record
        runUntil(() -> DbUtils.getRecordList(1, 10).get(0).getRecordStatus() == 1);
        JsonObject result = StubServer.received("result").get(0);
        assertEquals(1, StubServer.received("result").size());
        assertEquals(String.valueOf(record.getTime().getTime()), result.get("tested_at").getAsString());
        assertEquals((int) record.getLatency(), result.get("ping").getAsInt());
        // Records store bytes per second, and the server receives bits, so 5,000,000 B/s arrives
        // as 40,000,000.
        assertEquals(record.getDownloadSpeed() * 8, result.get("download_speed").getAsLong());
        assertEquals(record.getUploadSpeed() * 8, result.get("upload_speed").getAsLong());
        // The id the server reports must match the recordId stored locally for the record.
        assertEquals((long) DbUtils.getRecordList(1, 10).get(0).getRecordId(), result.get("id").getAsLong());
        assertTrue(StubServer.received("urls").toString().contains("\"status_code\":1"));
        main.findViewById(R.id.Da).performClick();
        idle(1000);
        ListView list = main.findViewById(R.id.K8);
        // The history list holds exactly the one record from this test.
        assertEquals(1, list.getAdapter().getCount());

        // with MB/s chosen in settings, the result opened from the history reads in MB/s
        main.findViewById(R.id.Fa).performClick();
        idle(1000);
        ((TabLayout) main.findViewById(R.id.tab_unit)).getTabAt(1).select();
        main.findViewById(R.id.Da).performClick();
        idle(1000);
        // The fragment shown now is kept, so the wait below ends only when a different
        // ResultDetailFragment replaces it.
        Fragment first = shown();
        // The row view comes from the adapter itself, so the click reaches the list's item
        // listener without a layout pass.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        runUntil(() -> shown() instanceof ResultDetailFragment && shown() != first);
        assertEquals(main.getString(R.string.result_download, new SpeedFormatterForMBs().format(record.getDownloadSpeed())), text(R.id.result_download));
        save("speedtest-4-result-mbs");
    }

    @Test
    public void aTestTheServerDoesNotAnswerShowsTheDiagnosisAndItsRetestStartsAgain() throws Exception {
        launch();
        // The server stops after launch, so the resources are already fetched but the test itself
        // gets no answers.
        StubServer.stop();

        main.findViewById(R.id.Ne).performClick();
        runUntil(() -> shown() instanceof AutoDiagnoseFragment);
        // Three more seconds let the diagnosis finish before its texts are read.
        idle(3000);

        assertTrue(actions.contains("detect_latency_error"));
        // A failed test saves no record.
        assertEquals(0, DbUtils.getRecordListCount());
        assertEquals(main.getString(R.string.O4), text(R.id.s5)); // connectivity
        save("speedtest-3-diagnosis");
        // Clearing the log means the check below sees only broadcasts sent after the click on
        // R.id.Me.
        actions.clear();
        main.findViewById(R.id.Me).performClick();
        idle(500);
        assertTrue(actions.contains("detect_latency_test_start"));
    }

    @Test
    public void netflixModeTakesItsUrlsFromTheServerAndTheTestRunsOnThem() throws Exception {
        launch();
        // The URLs are emptied, so picking Netflix mode has to fetch them from the server again.
        NetflixTestState.getInstance().setUrls(new ArrayList<>());
        main.findViewById(R.id.l2).performClick();
        idle(500);
        TestModePickerDialog picker = null;
        // The picker is searched among the test fragment's child fragments; if several match, the
        // last one wins.
        for (Fragment f : testFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof TestModePickerDialog) {
                picker = (TestModePickerDialog) f;
            }
        }
        assertNotNull(picker);
        RecyclerView modes = picker.getView().findViewById(R.id.vc);
        // Picks the row at NETFLIX's ordinal, which relies on the list laying out the modes in
        // enum order, with that row already laid out.
        modes.getChildAt(TestModeRouter.NETFLIX.ordinal()).performClick();
        runUntil(() -> !NetflixTestState.getInstance().getNetflixUrls().isEmpty());
        // StubServer publishes its base URL in this system property; every fetched URL must start
        // with it and the fast speedtest path.
        String base = System.getProperty(StubServer.PROPERTY);
        for (String url : NetflixTestState.getInstance().getNetflixUrls()) {
            assertTrue(url, url.startsWith(base + "/fast/speedtest/"));
        }

        main.findViewById(R.id.Ne).performClick();
        runUntil(() -> actions.contains("detect_upload_speed_test_start"));
        idle(1000);
        main.findViewById(R.id.X3).performClick(); // the stop button ends the test during the upload
        runUntil(() -> shown() instanceof ResultDetailFragment);

        // The record stores the mode as its test scene, here NETFLIX's ordinal.
        assertEquals(TestModeRouter.NETFLIX.ordinal(), (int) DbUtils.getRecordList(1, 10).get(0).getTestScene());
        assertFalse(StubServer.received("download").isEmpty());
        // Every download request the server logged must have gone to the fast speedtest path.
        for (JsonObject download : StubServer.received("download")) {
            assertTrue(download.toString(), download.get("path").getAsString().startsWith("/fast/speedtest/"));
        }
    }

    @Test
    public void aShareFromTheQuotaDialogAddsTestsWhenTheAppComesBack() throws Exception {
        // A GENERAL user has a limited count of tests; the loop uses them up, and its cap of 100
        // rounds keeps it from running forever.
        SpeedTestApplication.getInstance2().setUserCategory(UserCategory.GENERAL);
        for (int i = 0; i < 100 && RewardManager.getInstance().getCountLeft() > 0; i++) {
            RewardManager.getInstance().consumeCount();
        }
        launch();
        main.findViewById(R.id.Ne).performClick();
        idle(500);
        // The cast expects the quota dialog to be the latest dialog once the tests are used up.
        NetworkDialog quota = (NetworkDialog) ShadowDialog.getLatestDialog();
        TextView share = quota.findViewById(R.id.network_dialog_share);
        assertEquals(main.getString(R.string.network_dialog_share), share.getText().toString());
        share.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));

        controller.pause().stop(); // the share sheet covers the app
        controller.start().resume();
        // Half a second of idling lets the activity handle coming back before the count is read.
        idle(500);

        assertEquals(3, RewardManager.getInstance().getCountLeft()); // reward_count of the online config
        assertEquals(String.format(main.getString(R.string.R0), 3), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.Ne).performClick();
        // With tests granted again, the same click must now start a test.
        idle(500);
        assertTrue(main.isTestRunning());
    }

    /** From the launcher to the main screen, as StartAppTest goes, with the test resources the app fetched. */
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is limited to the app's own package, and the first activity it
        // resolves to is started as the splash.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Class<? extends Activity> splashClass = Class.forName(app.getPackageManager().queryIntentActivities(launcher, 0)
                .get(0).activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(splashClass, launcher).setup();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it on the next line.
        Screens.waitFor(15, () -> shadowOf(splash.get()).peekNextStartedActivity() != null); // the splash's open ad, or its wait for one
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The service binding is set up before MainActivity is built, so its bindService call is
        // answered.
        service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        splash.pause().stop().destroy(); // it has finished
        // Waits until apiLoadState reads 3 and the Netflix URLs are present, so each test starts
        // with the resources fetched.
        runUntil(() -> SpeedTestApplication.getInstance2().apiLoadState == 3 && !NetflixTestState.getInstance().getNetflixUrls().isEmpty());
        idle(1000); // the service connection reaches the test tab
    }

    private Fragment testFragment() {
        // The test tab is looked up by its fragment tag "test".
        return main.getSupportFragmentManager().findFragmentByTag("test");
    }

    private Fragment shown() {
        // The fragment currently in the R.id.Se container, which the result and diagnosis waits
        // compare against.
        return main.getSupportFragmentManager().findFragmentById(R.id.Se);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A result of another device at the server's rank list. */
    private static void postRank(long speed) throws Exception {
        // The body posts a result with app_uuid "other", so it counts as another device's result
        // in the server's rank list.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(StubServer.PROPERTY) + "/st/v1/rank/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"app_uuid\":\"other\",\"speed\":" + speed + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; anything but 200 fails the test here.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * The condition only checks wall-clock time, so runUntil keeps looping for at least ms before
     * it returns.
     */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    private void save(String name) throws Exception {
        View decor = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which comes from the fixed screen
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Frames as the renderer draws them, at the time of the frame: a view animation (the
        // gauge's fade-in) starts at the first one and has run by the second.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // The drawing time is set to the current uptime before each draw, so animations are drawn
        // at their state at that moment.
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas(bitmap));
        // 600 ms of looper time pass between the two draws; the second draw overwrites the first
        // in the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is not checked, and the
        // file open below fails if the folder is missing.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screens/" + name + ".png");
    }
}
