/*
 * Tests SpeedTestActivity, whose splash, four tabs and result overlay are driven through app-wide
 * LiveData in UIRepository. Each test binds a fresh SpeedTestService and opens screens through
 * open(), which records their controllers so closeScreens can destroy them. idle advances the main
 * looper. The tests cover the splash giving way to the tabs, and a result that shows at once or
 * waits for the test tab if it arrived in the background. They also cover the notification's
 * auto-test extra becoming a retest request, and a one-time dialog for a package signature that is
 * not the release one.
 */
package com.bravidor.speedtestmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.fragment.SettingsFragment;
import com.bravidor.speedtestmaster.fragment.SpeedTestFragment;
import com.bravidor.speedtestmaster.history.HistoryFragment;
import com.bravidor.speedtestmaster.main.SplashFragment;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.toolbox.ToolsFragment;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The older main screen, opened by the intent of the older services' notifications: splash, tab
 * bar, results, the notification's test request and the signature (anti-piracy) check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpeedTestActivityTest {

    private Application app;
    /**
     * Holds the controller of every screen open() built in the current test. JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<ActivityController<SpeedTestActivity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
    }

    private SpeedTestActivity open(Intent intent) {
        // setup leaves the activity resumed. The one-second idle lets work posted during start-up
        // run before the caller inspects the screen.
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class, intent).setup();
        opened.add(controller);
        idle(1);
        return controller.get();
    }

    /**
     * The screen observes app-wide LiveData: a screen left open would take the next test's events.
     */
    @After
    public void closeScreens() {
        for (ActivityController<SpeedTestActivity> controller : opened) {
            // The calls follow lifecycle order: destroy can only follow stop, and stop can only
            // follow pause.
            controller.pause().stop().destroy();
        }
    }

    private static void idle(int seconds) {
        // idleFor moves the looper's clock forward without waiting in real time, so idle(10)
        // passes a 5 s timeout at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static SpeedTestResult result(boolean background) {
        Record record = new Record();
        // Only the download speed is set, so result(true) and result(false) differ in nothing but
        // the background flag.
        record.setDownloadSpeed(1_250_000L);
        return new SpeedTestResult.Builder().setRecord(record).setInBackground(background).build();
    }

    @Test
    public void opensBehindItsSplashAndEachTabShowsItsFragment() throws Exception {
        SpeedTestActivity activity = open(new Intent(app, SpeedTestActivity.class));
        Fragment splash = activity.getSupportFragmentManager().findFragmentById(R.id.splashLayout);
        assertTrue(splash instanceof SplashFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashLayout).getVisibility());
        save(activity, "old-main-1-splash");

        // the splash waits for the open ad at most the configured 5 s, then the screen shows
        idle(10);
        // Once the splash leaves, its container is hidden and its fragment removed; both are
        // checked.
        assertEquals(View.GONE, activity.findViewById(R.id.splashLayout).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.splashLayout));

        int[] tabs = {R.id.test_tab, R.id.rl_tab_history, R.id.rl_tab_tools, R.id.rl_tab_setting};
        String[] tags = {"test", "history", "tools", "setting"};
        Class<?>[] fragments = {SpeedTestFragment.class, HistoryFragment.class, ToolsFragment.class, SettingsFragment.class};
        // The tabs are clicked from last to first, so the test tab is clicked last, after a switch
        // away from it. Screenshots are numbered in click order: 5 - 3 = 2 for setting up to 5 - 0
        // = 5 for test.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            idle(1);
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], fragments[i].isInstance(tab) && tab.isVisible());
            save(activity, "old-main-" + (5 - i) + "-tab-" + tags[i]);
        }
        // the open tab is not clickable again; the others are
        assertFalse(activity.findViewById(R.id.test_tab).isClickable());
        assertTrue(activity.findViewById(R.id.rl_tab_history).isClickable());
    }

    @Test
    public void aResultShowsOverTheTabsAndABackgroundResultWaitsForTheTestTab() throws Exception {
        SpeedTestActivity activity = open(new Intent(app, SpeedTestActivity.class));
        idle(10);
        View resultLayout = activity.findViewById(R.id.test_result);

        // A foreground result must show at once in the test_result container as a
        // ResultDetailFragment whose arguments carry the record.
        UIRepository.getShowTestResult().setValue(result(false));
        idle(1);
        assertEquals(View.VISIBLE, resultLayout.getVisibility());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.test_result);
        assertTrue(page instanceof ResultDetailFragment);
        assertNotNull(page.requireArguments().getParcelable("record"));
        save(activity, "old-main-6-result");
        // back pops the result page off the test screen
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.test_result));

        // a result that finished in the background is held until the test tab is opened
        activity.findViewById(R.id.rl_tab_history).performClick();
        UIRepository.getShowTestResult().setValue(result(true));
        idle(1);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.test_result));
        activity.findViewById(R.id.test_tab).performClick();
        idle(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.test_result) instanceof ResultDetailFragment);
    }

    @Test
    public void theNotificationsAutoTestActionAsksTheTestTabToStartATest() {
        List<String> requests = new ArrayList<>();
        // The observer is kept in a variable so it can be removed once the screen has started;
        // "notification" must be among the values it collected.
        androidx.lifecycle.Observer<String> observer = requests::add;
        UIRepository.getRetest().observeForever(observer);
        SpeedTestActivity activity = open(new Intent(app, SpeedTestActivity.class).putExtra("click_action", "auto_speed_test"));
        idle(1);
        UIRepository.getRetest().removeObserver(observer);
        assertTrue(requests.toString(), requests.contains("notification"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("test").isVisible());
    }

    @Test
    public void aSignatureOtherThanTheReleaseOneShowsAnUncancelableDialogLeadingToTheStore() throws Exception {
        // The package's signatures are replaced with one that is not the release signature, and
        // needSignatureCheck is forced on so this start runs the check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        SpeedTestApplication.getInstance().needSignatureCheck = true;
        SpeedTestActivity activity = open(new Intent(app, SpeedTestActivity.class));
        idle(10);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View download = dialog.findViewById(R.id.atvDownload);
        assertNotNull(download);
        save(activity, "old-main-7-piracy");
        // back does not close it
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        download.performClick();
        // The store intent is read from the application's shadow, not the activity's, because that
        // is where this start is recorded.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.internet.speedtest.check.wifi.meter", market.getDataString());

        // once per process: a later resume asks no more
        assertFalse(SpeedTestApplication.getInstance().needSignatureCheck);
        // The reset forgets the first dialog, so the null below proves that the second opening
        // showed none.
        ShadowDialog.reset();
        open(new Intent(app, SpeedTestActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Captures the activity window plus every dialog still showing with a window, so a screenshot
     * includes dialogs drawn over the screen.
     */
    private static void save(Activity activity, String name) throws Exception {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        Screens.save(name, windows.toArray(new View[0]));
    }
}
