/*
 * Drives the app from its launcher entry to the main screen and through its four bottom tabs,
 * saving a screenshot at each stage. One StubServer runs for the whole class, started before any
 * test and stopped after all of them. The test seeds three history records, builds the activity
 * the package manager resolves as launcher, and waits until that activity starts MainActivity. It
 * then binds SpeedTestService by hand, builds MainActivity from the captured intent and clicks
 * each tab, checking that the fragment with the matching tag is visible.
 */
package com.bravidor.speedtestmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.premium.PlayStore;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command: launches the manifest's LAUNCHER activity (on a device with the Play Store
 * stand-in), follows it to the main screen, opens each bottom tab and saves a PNG of each screen to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PlayStore.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void launcherReachesMainActivityAndEachTabShowsItsFragment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The query is limited to this app's package. Exactly one LAUNCHER entry must exist there,
        // or the test could not tell which activity to start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        // The class is loaded by the name the manifest resolves to, so the test follows whatever
        // the manifest declares. asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        System.out.println("Application: " + app.getClass().getName());

        // Results of earlier tests, stored as the speed test stores them, for the history tab.
        for (int i = 1; i <= 3; i++) {
            Record record = new Record();
            record.setId((long) i);
            // Example: record 1 is one hour old with download 1,250,000, upload 400,000 and
            // latency 12. Record 3 is three hours old with 3,750,000, 1,200,000 and 32.
            record.setTime(new Date(System.currentTimeMillis() - i * 3_600_000L));
            record.setDownloadSpeed(i * 1_250_000L);
            record.setUploadSpeed(i * 400_000L);
            record.setLatency(10 * i + 2);
            record.setNetTypeName("Wi-Fi");
            DbUtils.updateRecordTablesAsync(record);
        }
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Screens.save("1-splash", splash.getWindow().getDecorView());
        System.out.println("Opened " + launcher.getName());
        // The splash moves on once the open ad has shown and closed, or after its wait for one (at most 10 s).
        Screens.waitFor(15, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen moves on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The system hands MainActivity the binder of the speed-test service it binds.
        SpeedTestService service = Robolectric.setupService(SpeedTestService.class);
        // This is registered before MainActivity is built, so the binder is in place when the
        // activity binds. The binder comes from a service that setupService has already created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedTestService.class),
                service.onBind(new Intent(app, SpeedTestService.class)));
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // idleFor advances the main looper's clock by a second and runs the work that falls due,
        // so start-up finishes before any tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Opened " + main.getClass().getName());
        String[] tags = {"test", "history", "tools", "setting"};
        // These are paired with tags by index: clicking items[i] must leave the fragment tagged
        // tags[i] visible.
        int[] items = {R.id.Ea, R.id.Da, R.id.Ga, R.id.Fa};
        for (int i = 0; i < tags.length; i++) {
            main.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull("tab " + tags[i], tab);
            assertTrue("tab " + tags[i] + " shown", tab.isVisible());
            // Numbering starts at 2 because 1 is the splash, giving 2-tab-test through
            // 5-tab-setting.
            Screens.save((i + 2) + "-tab-" + tags[i], main.getWindow().getDecorView());
            System.out.println("Opened tab " + tags[i] + ": " + tab.getClass().getName());
        }
    }
}
