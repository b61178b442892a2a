/*
 * Opens the per-app traffic screen on network stats, installed packages and usage stats set by the
 * test, and checks which apps are listed and with what totals. installUsedApp gives each app a uid
 * and a usage record, TrafficFixtures supplies bytes per uid, and open waits for the view model to
 * stop loading. The second test denies usage access through AppOpsManager and checks that the
 * screen sends the user to the usage access settings instead of loading data.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.bravidor.speedtestmaster.toolbox.traffic.TrafficFixtures;
import com.internet.speedtest.check.wifi.meter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/**
 * The per-app traffic screen, opened by its intent (nothing in the app opens it): the traffic of
 * each app used this month, behind the usage-access check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTrafficActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test has its own now; usage rows and usage
     * stats are placed relative to it.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Installs a package with the given uid and label and records usage from 1 s before now until
     * now, so the app counts as used this month.
     */
    private void installUsedApp(String packageName, String label, int uid) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = uid;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
    }

    private AppTrafficActivity open() {
        AppTrafficActivity activity = Robolectric.buildActivity(AppTrafficActivity.class).setup().get();
        // Loading finishes asynchronously; the extra idle then runs posted list updates so rows
        // are bound before the assertions.
        ToolHost.await(() -> !Boolean.TRUE.equals(activity.viewModel().getLoading().get()));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void usageFedThroughTheNetworkStatsShowsPerApp() throws Exception {
        // READ_PHONE_STATE is granted before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Uid 10101 moves 30 MB mobile and 70 MB Wi-Fi, 10102 moves 5 MB mobile, and 10104, which
        // no installed app owns, moves 1 MB Wi-Fi.
        TrafficFixtures.installNetworkStats()
                .add(now - 1, 10_101, true, 30_000_000L)
                .add(now - 1, 10_101, false, 70_000_000L)
                .add(now - 1, 10_102, true, 5_000_000L)
                .add(now - 1, 10_104, false, 1_000_000L);
        installUsedApp("com.example.chat", "Chat", 10_102);
        installUsedApp("com.example.video", "Video", 10_101);
        // Idle, uid 10103, is used but has no traffic rows.
        installUsedApp("com.example.idle", "Idle", 10_103);

        AppTrafficActivity activity = open();
        Screens.save("traffic-4-app-traffic", activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Apps that moved nothing, and traffic of no used app, are left out; the most traffic first.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Video", text(first, R.id.tvName));
        // Video leads with 30 + 70 = 100 MB; Chat follows with 5 MB.
        assertEquals("30MB", text(first, R.id.tvMobile));
        assertEquals("70MB", text(first, R.id.tvWifi));
        assertEquals("100MB", text(first, R.id.tvTotal));
        assertEquals("Chat", text(list.getChildAt(1), R.id.tvName));
        // The header total is 100 + 5 = 105 MB; the 1 MB of uid 10104 is not counted.
        assertEquals("105MB", activity.binding().appTrafficHeader.totalValue.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.dotPolling).getVisibility());
    }

    @Test
    public void withoutUsageAccessTheSettingsOpenAndNothingIsRead() throws Exception {
        // Setting the get_usage_stats op to MODE_IGNORED for the app's own uid takes away usage
        // access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TrafficFixtures.installNetworkStats().add(now - 1, 10_101, true, 30_000_000L);
        installUsedApp("com.example.video", "Video", 10_101);

        AppTrafficActivity activity = open();
        // getNextStartedActivity returns the first activity the screen started, which must be the
        // usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvList)).getAdapter().getItemCount());
        // Loading must end as false, not stay on, when the access check fails.
        assertFalse(activity.viewModel().getLoading().get());
    }
}
