/*
 * Checks two job services under Robolectric. The first test starts PushJobService and then changes
 * the app-wide connection-state LiveData after the main activity has been paused and stopped. It
 * expects one network-switch notice, and none for a repeat on the same day. The second test
 * creates SpeedMonitorJobService and checks the foreground notification it publishes. Posted
 * notifications are read through the shadow NotificationManager.
 */
package com.bravidor.speedtestmaster.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MonitorServicesTest {

    /**
     * The empty braces make an anonymous subclass, so this compiles whether or not
     * ConnectionStateEvent is abstract.
     */
    private static ConnectionStateEvent event(NetworkState state) {
        ConnectionStateEvent event = new ConnectionStateEvent() {
        };
        event.setState(state);
        return event;
    }

    @Test
    public void networkSwitchInBackgroundIsNotifiedOncePerDay() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // the test clock starts on the epoch's first day; the service dates its notices by the real clock
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        PushJobService job = Robolectric.buildService(PushJobService.class).create().get();
        // onStartJob is called directly with null parameters, without the job scheduler; the
        // assertions below depend on the job having started.
        job.onStartJob(null);

        // while the app is in the foreground nothing is posted
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop();
        // The activity was paused and stopped just above, so the app is in the background when
        // this switch arrives and exactly one notice is expected.
        UIRepository.INSTANCE.getConnectionState().setValue(event(NetworkState.NETWORK_MOBILE));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Clearing first means the next count sees only what the second, identical switch posts;
        // on the same day it must post nothing.
        nm.cancelAll();
        UIRepository.INSTANCE.getConnectionState().setValue(event(NetworkState.NETWORK_MOBILE));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Ending the job keeps it from reacting when later tests set the app-wide UIRepository
        // value.
        job.onDestroy();
    }

    @Test
    public void speedMonitorRunsInTheForegroundWithTheSharedNotification() {
        // Only create() runs, with no start command, so the foreground notification must come from
        // onCreate.
        ServiceController<SpeedMonitorJobService> controller = Robolectric.buildService(SpeedMonitorJobService.class).create();
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(190725, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("speed_monitor", notification.getChannelId());
        controller.destroy();
    }
}
