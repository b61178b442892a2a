/*
 * Hosts SettingsFragment in a bare FragmentActivity and drives it through its views. The unit test
 * renders a record's download speed through RecordAdapter before and after picking unit tabs, and
 * checks ScaleManager's maximum and a scale tab label. The monitor test turns notifications off
 * and clicks the switch, expecting it to fall back and open notification settings. It then allows
 * notifications and cycles the activity, expecting the job scheduled and the preference stored.
 * The rows test waits for the online config, clicks each row and reads the intent it started.
 * StubServer runs once around the class.
 */
package com.bravidor.speedtestmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.activity.AboutActivity;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.history.RecordAdapter;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Date;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The settings tab: the unit chosen is the one a stored result's speed reads in, and the dial
 * scale follows the unit's range; the speed monitor needs notifications; the rows open what they
 * name, the family-app row the store page of the online config's app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void unitChosenInSettingsChangesHowAStoredResultReads() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment settings = host(activity);

        Record record = new Record();
        record.setTime(new Date());
        record.setLatency(12);
        // 3 × 1024 × 1024 = 3,145,728 bytes per second, chosen so each unit below gives a whole
        // number.
        record.setDownloadSpeed(3L * 1024 * 1024);
        record.setUploadSpeed(1024L * 1024);
        // The default unit reads 24: 3,145,728 B/s × 8 = 25,165,824 bits/s, divided by 1,048,576.
        assertEquals(24, downloadShown(activity, record), 0.01);

        TabLayout units = settings.requireView().findViewById(R.id.tab_unit);
        units.getTabAt(1).select();
        // Tab 1 reads 3: 3,145,728 B/s divided by 1,048,576.
        assertEquals(3, downloadShown(activity, record), 0.01);
        // MB/s has the low range: its default maximum is set, and the scale tabs read its options.
        assertEquals(10, ScaleManager.getInstance().getMaxScale());
        TabLayout scales = settings.requireView().findViewById(R.id.tab_scale);
        // The label of the second scale tab must read 50 under this unit.
        assertEquals("50", scales.getTabAt(1).getText().toString());

        units.getTabAt(2).select();
        // Tab 2 reads 3072: 3,145,728 divided by 1024. The adapter renders it as "3,072", which is
        // why downloadShown strips commas.
        assertEquals(3072, downloadShown(activity, record), 0.01);
    }

    @Test
    public void speedMonitorSwitchSchedulesTheMonitorOnceNotificationsAreAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Notifications are off before the activity is built, so the first click meets the
        // disabled state.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        SettingsFragment settings = host(controller.get());
        Switch monitor = settings.requireView().findViewById(R.id.speed_monitor_switch);

        monitor.performClick();
        assertFalse("no notifications: the switch goes back off", monitor.isChecked());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // No job with id 1039 is pending while the switch is off.
        assertNull(jobs.getPendingJob(1039));

        // Back from the notification settings with notifications allowed.
        shadowOf(notifications).setNotificationsEnabled(true);
        // The full pause, stop, restart, start and resume cycle is a return to the activity; the
        // asserts below expect the fragment to act on it.
        controller.pause().stop().restart().start().resume();
        assertTrue(monitor.isChecked());
        assertNotNull(jobs.getPendingJob(1039));
        // The default false means this passes only if true was actually stored.
        assertTrue(BaseSharedPreferencesUtil.getBoolean("speed_monitor_enable", false));

        // A second click turns the monitor off: the job is cancelled and false is stored. The
        // default true below means this passes only if false was written.
        monitor.performClick();
        assertNull(jobs.getPendingJob(1039));
        assertFalse(BaseSharedPreferencesUtil.getBoolean("speed_monitor_enable", true));
    }

    @Test
    public void rowsOpenWhatTheyName() throws Exception {
        // The family-app row offers the app of the online config once it has arrived.
        Screens.waitFor(10, () -> !OnlineConfig.getString("app_ad").isEmpty());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = host(activity).requireView();

        root.findViewById(R.id.rl_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with an id parameter naming the app's own package.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));

        root.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No plan is bought: the banner opens the paywall, telling it where it was opened from.
        root.findViewById(R.id.ll_go_pro).performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // The paywall intent carries the settings entrance's value as its source extra.
        assertEquals(PurchaseEntrance.SETTING.getValue(), premium.getStringExtra(PremiumActivity.EXTRA_SOURCE));

        // The subscription row opens the store's subscriptions page as the started intent's data.
        root.findViewById(R.id.tv_subscription).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions",
                shadowOf(activity).getNextStartedActivity().getDataString());

        root.findViewById(R.id.rl_family_ad).performClick();
        Intent family = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, family.getAction());
        // The package id in the store URI comes from the online config's app_ad value.
        assertEquals("market://details?id=com.example.family", family.getDataString());
    }

    private static SettingsFragment host(FragmentActivity activity) {
        // The theme is set before the fragment is added, so its views inflate under AppTheme.
        activity.setTheme(R.style.AppTheme);
        SettingsFragment settings = new SettingsFragment();
        // commitNow adds the fragment at once; the idle then runs work the fragment posted to the
        // main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The download speed that a history row shows for the record, as a number. */
    private static double downloadShown(FragmentActivity activity, Record record) {
        // A new adapter is built on each call, so each read reflects the unit chosen at that
        // moment.
        RecordAdapter adapter = new RecordAdapter(activity);
        adapter.setRecords(Collections.singletonList(record));
        TextView download = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.hg);
        // Commas are stripped so grouped values such as "3,072" parse as numbers.
        return Double.parseDouble(download.getText().toString().replace(",", ""));
    }
}
