/*
 * Exercises NetWorkStateService, NetWorkStateJobService and SpeedMonitorService, which are all
 * started by intent, plus AdMediationActivity. StubServer runs for the whole class. Connection
 * changes reach the services as ConnectionStateEvents posted on RxBus, followed by draining the
 * main looper. The app's background state is flipped through SpeedTestApplication.onAppBackground,
 * and each test that does this calls onAppForeground at its end so the state does not carry over.
 * Notices are counted and read through the shadow NotificationManager, which is cleared between
 * steps so each count sees only the latest event.
 */
package com.bravidor.speedtestmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.bravidor.speedtestmaster.activity.SpeedTestActivity;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bus.RxBus;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;
import com.synerix.android.speedtestmaster.ad.mediation.AdMediationActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

import stubserver.StubServer;

/**
 * The older services, started by intent (nothing in the app starts them), and the ad library's
 * mediation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderServicesTest {

    /**
     * Fetched afresh in setUp for each test, together with the notification manager below.
     */
    private Context app;
    private NotificationManager notifications;

    /**
     * A single StubServer serves every test in the class: it starts before the first test and
     * stops after the last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the services date their notices by the real clock
        SystemClock.setCurrentTimeMillis(new Date().getTime());
    }

    /**
     * A connection event as ConnectionStateReceiver hands it on (its UIRepository value and last
     * state are app-wide, so they are left alone for the other tests).
     */
    private static void connect(NetworkState state) {
        ConnectionStateEvent event = new ConnectionStateEvent() {
        };
        event.setState(state);
        RxBus.getInstance().post(event);
        // Draining the main looper runs whatever the post queued there, so callers can assert
        // right after connect returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkStateServiceRunsInTheForegroundAndTellsOfANewWifiInTheBackground() {
        // startCommand(0, 1) delivers onStartCommand with no flags and start ID 1, after which the
        // service must be in the foreground under ID 190713.
        ServiceController<NetWorkStateService> controller = Robolectric.buildService(NetWorkStateService.class).create().startCommand(0, 1);
        assertEquals(190713, shadowOf(controller.get()).getLastForegroundNotificationId());
        // A first event gives the service a previous network, so the Wi-Fi event below counts as a
        // switch; clearing afterwards makes the next count start at zero.
        connect(NetworkState.NETWORK_MOBILE);
        notifications.cancelAll();

        // in the foreground the user sees the network in the app: no notice
        connect(NetworkState.NETWORK_WIFI);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        ((SpeedTestApplication) app).onAppBackground(null);
        // With the app backgrounded, the switch to mobile posts a notice under ID 190713, the same
        // ID as the foreground notification, so it updates that entry rather than adding one.
        connect(NetworkState.NETWORK_MOBILE);
        Notification notice = shadowOf(notifications).getNotification(190713);
        assertEquals("new_network_connected_message", shadowOf(notice).getContentText().toString());
        // the notice opens the older main screen
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        // The content intent is expected to open SpeedTestActivity with log_event set to
        // switchNetwork_Click.
        assertEquals(SpeedTestActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("switchNetwork_Click", open.getStringExtra("log_event"));
        // The service is destroyed and the app returned to the foreground so neither leaks into
        // later tests.
        controller.destroy();
        ((SpeedTestApplication) app).onAppForeground(null);
    }

    @Test
    public void networkStateJobListensUntilItIsStopped() {
        ((SpeedTestApplication) app).onAppBackground(null);
        // The job is started and at once stopped, so the two events that follow must post nothing;
        // this shows onStopJob ends the listening.
        NetWorkStateJobService job = Robolectric.buildService(NetWorkStateJobService.class).create().get();
        job.onStartJob(null);
        job.onStopJob(null);
        connect(NetworkState.NETWORK_MOBILE);
        connect(NetworkState.NETWORK_WIFI);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // After a restart the job reacts again: a mobile-then-Wi-Fi pair posts the Wi-Fi notice,
        // whose text ends with the network name WiFi.
        job.onStartJob(null);
        connect(NetworkState.NETWORK_MOBILE);
        connect(NetworkState.NETWORK_WIFI);
        Notification notice = shadowOf(notifications).getNotification(190713);
        assertEquals("connected_to_wifi_message WiFi", shadowOf(notice).getContentText().toString());
        job.onStopJob(null);
        ((SpeedTestApplication) app).onAppForeground(null);
    }

    @Test
    public void speedMonitorServiceShowsItsOngoingNotificationWhileItRuns() {
        // Shares ID 190725 and the speed_monitor channel with SpeedMonitorJobService, and
        // additionally must set FLAG_ONGOING_EVENT so the user cannot swipe the notice away.
        ServiceController<SpeedMonitorService> controller = Robolectric.buildService(SpeedMonitorService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(190725, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("speed_monitor", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        controller.destroy();
        // After destroy no notification remains, so the ongoing notice goes away together with the
        // service.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void mediationScreenStartsTheLoaderAndCloses() {
        // setup() runs create, start and resume; by the end the activity must already be
        // finishing.
        assertTrue(Robolectric.buildActivity(AdMediationActivity.class).setup().get().isFinishing());
    }
}
