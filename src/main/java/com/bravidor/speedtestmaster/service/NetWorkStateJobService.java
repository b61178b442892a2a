/*
 * Job that, while it runs, listens on the app's RxBus for connection state events and posts a
 * notification about the new network. A notification is posted only when the app is in the
 * background and the preference check for mobile or Wi-Fi passes. onStartJob creates a fresh
 * CompositeDisposable and subscribes. onStopJob disposes it, so events are handled only between
 * those two calls. Each posted notification stores its time in shared preferences and logs a show
 * event. Tapping it opens SpeedTestActivity with a click event name in the log_event extra.
 */
package com.bravidor.speedtestmaster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.activity.SpeedTestActivity;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.bus.RxBus;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetWorkStateJobService extends JobService {
    private static final String TAG = NetWorkStateJobService.class.getSimpleName();
    /**
     * Created in onStartJob before subscribeNetworkChanges adds to it, and nulled in onStopJob.
     */
    private CompositeDisposable subscription;

    /**
     * Subscription into RxBus.
     */
    private void subscribeNetworkChanges() {
        // Events are observed on the main thread; notifications are built inside this callback.
        Disposable task = RxBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) object -> {
                    // Any other object sent on the bus is ignored.
                    if (object instanceof ConnectionStateEvent) {
                        // Checked first: while the app is in the foreground the user sees the state
                        // there, so neither the mobile nor the Wi-Fi notification is posted.
                        if (!SpeedTestApplication.getInstance().isInBackground()) {
                            return;
                        }
                        NetworkState state = ((ConnectionStateEvent) object).getState();
                        // Network states other than mobile and Wi-Fi post nothing.
                        switch (state) {
                            case NETWORK_MOBILE:
                                if (BaseSharedPreferencesUtil.isPostMobileConnectedNotification()) {
                                    AppUtil.logEvent("switchNetwork_Show");
                                    // Stores the time this mobile notification was posted under
                                    // the MOBILE_CONNECTED key.
                                    BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.MOBILE_CONNECTED, System.currentTimeMillis());
                                    showNetworkNotification(getString(R.string.new_network_connected_message), "switchNetwork_Click");
                                }
                                break;
                            case NETWORK_WIFI:
                                if (BaseSharedPreferencesUtil.isPostWifiConnectedNotification()) {
                                    AppUtil.logEvent("connectWifi_Show");
                                    // Stores the time this Wi-Fi notification was posted under the
                                    // WIFI_CONNECTED key.
                                    BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.WIFI_CONNECTED, System.currentTimeMillis());
                                    // Falls back to the literal text WiFi when the SSID is null or
                                    // empty.
                                    String ssid = TextUtils.isEmpty(SpeedTestUtils.getSSID()) ? "WiFi" : SpeedTestUtils.getSSID();
                                    // The localized message is a format string, and its
                                    // placeholder receives the network name.
                                    showNetworkNotification(String.format(getString(R.string.connected_to_wifi_message), ssid), "connectWifi_Click");
                                }
                                break;
                        }
                    }
                });
        // Kept in the composite so the dispose in onStopJob ends the subscription.
        subscription.add(task);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.d(TAG, "===========>NetWorkStateJobService.onStartJob");
        subscription = new CompositeDisposable();
        subscribeNetworkChanges();
        // Returning true tells the scheduler the job is still running, so onStopJob is called
        // and disposes the bus subscription.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.d(TAG, "===========>NetWorkStateJobService.onStopJob");
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        // Returning false tells the scheduler not to reschedule the job after it stops.
        return false;
    }

    private void showNetworkNotification(String text, String logEvent) {
        Intent intent = new Intent(this, SpeedTestActivity.class);
        intent.putExtra("log_event", logEvent);
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification overwrites its log_event extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 190713, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, "network_state")
                .setSmallIcon(R.drawable.ic_push_white)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setTicker(text)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Notification channels exist only from API 26, and on those versions a notification needs
        // its channel to exist before it can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("network_state", "back_network_state", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 190713 makes each network notification replace the previous one instead of
        // stacking.
        notificationManager.notify(190713, notification);
    }
}
