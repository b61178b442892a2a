/*
 * Checks that TrafficMonitorJobService, once its job starts, posts notification 190725 whose text
 * sums only today's mobile and Wi-Fi traffic. The traffic comes from network-stats records
 * installed through TrafficFixtures.
 */
package com.bravidor.speedtestmaster.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bravidor.speedtestmaster.toolbox.ToolHost;
import com.bravidor.speedtestmaster.toolbox.traffic.TrafficFixtures;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficDateRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorJobServiceTest {

    @Test
    public void notificationCarriesTodaysMobileAndWifiUsage() throws Exception {
        // One millisecond past the start of today's range, so the first two records fall inside
        // the range and the record an hour earlier falls before it.
        long today = TrafficDateRange.INSTANCE.startCalendar().getTimeInMillis() + 1;
        // Each record gives a time, a uid, a flag and a byte count. From the expected text, true
        // is mobile: 1,500,000 bytes show as Mobile 1.5 MB and 20,000,000 as Wi-Fi 20.0 MB, while
        // the 9,000,000 mobile bytes from before the range are left out.
        TrafficFixtures.installNetworkStats()
                .add(today, 10_101, true, 1_500_000L)
                .add(today, 10_102, false, 20_000_000L)
                .add(today - 3_600_000L, 10_101, true, 9_000_000L);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        ServiceController<TrafficMonitorJobService> controller = Robolectric.buildService(TrafficMonitorJobService.class).create();
        controller.get().onStartJob(null);
        // The notice may appear only after onStartJob returns, so the test polls for it before
        // reading it.
        ToolHost.await(() -> shadowOf(nm).getNotification(190725) != null);
        Notification notification = shadowOf(nm).getNotification(190725);
        assertNotNull(notification);
        // Yesterday's mobile traffic is not today's.
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The whole text is the failure message, so a mismatch shows what was actually posted.
        assertTrue(text, text.contains("Mobile 1.5 MB") && text.contains("Wi-Fi 20.0 MB"));
        controller.destroy();
    }
}
