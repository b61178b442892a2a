/*
 * Started service that posts the same network notifications as the job variant, but for as long as
 * the service lives. onCreate subscribes to the RxBus, and onDestroy disposes the subscription and
 * leaves the foreground state. On API 26 and later, every onStartCommand makes the service a
 * foreground service with a minimum-priority notification on the network_state channel. The
 * network notifications use that same channel id and the same id 190713. Notification text,
 * preference timestamps and logged event names match the job service.
 */
package com.bravidor.speedtestmaster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

public class NetWorkStateService extends BaseService {
    private static final String TAG = NetWorkStateService.class.getSimpleName();
    /**
     * Created in onCreate before subscribeNetworkChanges adds to it, and nulled in onDestroy.
     */
    private CompositeDisposable subscription;

    /**
     * Subscription into RxBus.
     */
    private void subscribeNetworkChanges() {
        // Identical filtering to the job service: a notification is posted only when
        // the app is in the background and the per-type isPost check passes.
        Disposable task = RxBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) object -> {
                    // Objects on the bus that are not ConnectionStateEvent are ignored.
                    if (object instanceof ConnectionStateEvent) {
                        // In the foreground the event is dropped, not deferred.
                        if (!SpeedTestApplication.getInstance().isInBackground()) {
                            return;
                        }
                        NetworkState state = ((ConnectionStateEvent) object).getState();
                        // Network states other than mobile and Wi-Fi post nothing.
                        switch (state) {
                            case NETWORK_MOBILE:

                                // When this preference check passes, the post time is saved under
                                // MOBILE_CONNECTED and the notification is shown.
                                if (BaseSharedPreferencesUtil.isPostMobileConnectedNotification()) {
                                    AppUtil.logEvent("switchNetwork_Show");
                                    BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.MOBILE_CONNECTED, System.currentTimeMillis());
                                    showNetworkNotification(getString(R.string.new_network_connected_message), "switchNetwork_Click");
                                }
                                break;
                            case NETWORK_WIFI:
                                // The Wi-Fi path works the same way but saves its time under
                                // WIFI_CONNECTED.
                                if (BaseSharedPreferencesUtil.isPostWifiConnectedNotification()) {
                                    AppUtil.logEvent("connectWifi_Show");
                                    BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.WIFI_CONNECTED, System.currentTimeMillis());
                                    // An SSID that is null or empty is shown as the literal text
                                    // WiFi.
                                    String ssid = TextUtils.isEmpty(SpeedTestUtils.getSSID()) ? "WiFi" : SpeedTestUtils.getSSID();
                                    showNetworkNotification(String.format(getString(R.string.connected_to_wifi_message), ssid), "connectWifi_Click");
                                }
                                break;
                        }
                    }
                });
        // Kept in the composite so onDestroy can dispose it.
        subscription.add(task);
    }

    /**
     * Needs API 26 for NotificationChannel, and onStartCommand calls it only behind that version
     * check.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundCompat() {
        NotificationChannel notificationChannel =
                new NotificationChannel("network_state", "back_network_state", NotificationManager.IMPORTANCE_NONE);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.createNotificationChannel(notificationChannel);
        Notification notification = new NotificationCompat.Builder(this, "network_state")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setAutoCancel(true)
                .build();
        // Uses id 190713, the same id that showNetworkNotification later posts under.
        startForeground(190713, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated start commands do not add a second
        // bus subscriber.
        subscription = new CompositeDisposable();
        subscribeNetworkChanges();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flag value 1 matches STOP_FOREGROUND_REMOVE, so the foreground notification is
            // removed as well.
            stopForeground(1);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, a service started for the foreground must call startForeground
            // soon after starting, so this runs on every start command.
            startForegroundCompat();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNetworkNotification(String text, String logEvent) {
        Intent intent = new Intent(this, SpeedTestActivity.class);
        intent.putExtra("log_event", logEvent);
        // Request code 190713 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // log_event extra on each post.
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
        // On API 26 and later the channel must exist before notify, so it is created right before
        // posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("network_state", "back_network_state", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting under the fixed id replaces the previous notification with this id.
        notificationManager.notify(190713, notification);
    }
}
