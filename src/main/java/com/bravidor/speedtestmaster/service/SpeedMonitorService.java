/*
 * Started service that keeps an ongoing notification up to date with live download and upload
 * speed and the current network label. onCreate builds the custom RemoteViews notification first
 * and then starts a one-second timer. On each tick the timer reads rates from TrafficStatsHelper
 * on the io scheduler, packs the formatted text into a TrafficBean, and renders it on the main
 * thread. While the network is down, the notification switches once to an error layout and
 * switches back on the next connected tick. onStartCommand makes the service a foreground service
 * using the same notification on API 26 and later. onDestroy disposes the timer and cancels the
 * notification.
 */
package com.bravidor.speedtestmaster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.activity.SpeedTestActivity;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.toolbox.ToolBoxActivity;
import com.bravidor.speedtestmaster.toolbox.ToolType;
import com.bravidor.speedtestmaster.base.TestStartSourceType;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.OSUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SpeedMonitorService extends BaseService {
    private static final String TAG = SpeedMonitorService.class.getSimpleName();
    /**
     * Holds the timer subscription, and onDestroy disposes and nulls it.
     */
    private CompositeDisposable disposable;
    private NotificationManagerCompat notificationManager;
    /**
     * remoteViews is the copy currently attached to the notification, while baseRemoteViews is the
     * template with the click intents set in createNotification.
     */
    private RemoteViews remoteViews;
    private RemoteViews baseRemoteViews;
    private Notification notification;

    /**
     * True while the error layout is posted, so later disconnected ticks skip posting it again.
     */
    private boolean networkErrorShown;
    private NetworkOperate networkOperate;

    private void updateNotification(TrafficBean bean) {
        // Returns early until createNotification has set these fields.
        if (remoteViews == null || notificationManager == null || notification == null) {
            return;
        }
        boolean isNetworkOk = AppUtil.isNetworkConnected(SpeedMonitorService.this);
        // Start each update from a copy of the base views so actions do not pile up.
        remoteViews = baseRemoteViews.clone();
        // The new copy must be attached to the notification before notify, otherwise the previous
        // views would be posted again.
        notification.contentView = remoteViews;
        if (!isNetworkOk) {
            // Example: over three disconnected ticks, the first posts the error layout and the
            // next two return without posting.
            if (!networkErrorShown) {
                remoteViews.setViewVisibility(R.id.rl_network_ok, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_network_error, View.VISIBLE);
                notificationManager.notify(190725, notification);
                networkErrorShown = true;
            }
            return;
        }
        // Cleared once the network is back, so a later disconnect shows the error layout again.
        networkErrorShown = false;

        remoteViews.setViewVisibility(R.id.rl_network_ok, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.rl_network_error, View.GONE);
        remoteViews.setTextViewText(R.id.tv_network_name, bean.getName());
        remoteViews.setTextViewText(R.id.tv_download, bean.getDownload());
        remoteViews.setTextViewText(R.id.tv_upload, bean.getUpload());
        // Posts under the same id 190725 as the foreground notification, so the notification is
        // updated in place.
        notificationManager.notify(190725, notification);
    }

    private void startTrafficMonitoring() {
        // Emits every second after a one-second delay and completes after 10000 ticks, about 2
        // hours 47 minutes, after which the notification no longer changes.
        addDisposable(Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(10000)
                .observeOn(Schedulers.io())
                .map(aLong -> {
                    TrafficBean bean = new TrafficBean();
                    final double downloadSpeedKb = TrafficStatsHelper.getInstance().getDownloadSpeed();
                    String downloadSpeedStr = "";

                    // Below 512 kB/s the raw double is shown, for example 300.0kB/s. From 512 kB/s
                    // up the value is divided by 1024 and formatted with one decimal, so 600 kB/s
                    // shows as 0.6Mb/s.
                    if (downloadSpeedKb < 512.0) {
                        downloadSpeedStr = downloadSpeedKb + "kB/s";
                    } else {
                        downloadSpeedStr = createSpeedFormat().format(downloadSpeedKb / 1024) + "Mb/s";

                    }
                    bean.setDownload(downloadSpeedStr);

                    final double uploadSpeedKb = TrafficStatsHelper.getInstance().getUploadSpeed();

                    String uploadSpeedStr = "";
                    // Uses the same threshold and units as download.
                    if (uploadSpeedKb < 512) {
                        uploadSpeedStr = uploadSpeedKb + "kB/s";
                    } else {
                        uploadSpeedStr = createSpeedFormat().format(uploadSpeedKb / 1024) + "Mb/s";
                    }
                    bean.setUpload(uploadSpeedStr);
                    bean.setName(buildNetworkLabel());
                    return bean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<TrafficBean>) bean -> {
                    LogUtil.d(TAG, "===>Download:" + bean.getDownload() + " Upload: " + bean.getUpload() + " Name: " + bean.getName());
                    updateNotification(bean);
                }, (Consumer<Throwable>) throwable -> {
                    LogUtil.d(TAG, "===>throwable:" + throwable);
                }));
    }


    private void createNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_speed_monitor);
        Intent wifiImproverIntent = new Intent(this, ToolBoxActivity.class);
        wifiImproverIntent.putExtra("log_event", "realTimeSpeed_Click");
        wifiImproverIntent.putExtra("source_type", TestStartSourceType.NOTIFICATION.getValue());
        wifiImproverIntent.putExtra("source_ordinal", ToolType.WIFI_DETECTOR.ordinal());
        // The request codes 1, 2 and 190725 keep the three PendingIntents apart, because intents
        // that differ only in extras would otherwise share one PendingIntent.
        PendingIntent wifiImproverPendingIntent = PendingIntent.getActivity(this, 1, wifiImproverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_wifi_detector, wifiImproverPendingIntent);

        Intent gotoTestIntent = new Intent(this, SpeedTestActivity.class);
        gotoTestIntent.putExtra("log_event", "realTimeSpeed_Click");
        Bundle bundle = new Bundle();
        // The click_action value travels as an extra so that SpeedTestActivity receives it.
        bundle.putString("click_action", "auto_speed_test");
        gotoTestIntent.putExtras(bundle);
        PendingIntent gotoTestPendingIntent = PendingIntent.getActivity(this, 2, gotoTestIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_speed_test, gotoTestPendingIntent);

        try {
            // On MIUI the root padding is removed and its background is set through
            // setBackgroundColor. Any exception here is printed and the layout keeps its defaults.
            if (OSUtil.getInstance().isMIUI()) {
                remoteViews.setViewPadding(R.id.root, 0, 0, 0, 0);
                remoteViews.setInt(R.id.root, "setBackgroundColor", android.R.color.transparent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // At this point the template and the current views are the same object, and
        // updateNotification clones it on each tick so the template stays unchanged.
        baseRemoteViews = remoteViews;

        Intent intent = new Intent(this, SpeedTestActivity.class);
        intent.putExtra("log_event", "realTimeSpeed_Click");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 190725, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The notification is ongoing, so the user cannot swipe it away, and it shows the custom
        // RemoteViews layout.
        notification = new NotificationCompat.Builder(this, "speed_monitor")
                .setSmallIcon(R.drawable.ic_push_white)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("speed_monitor", "back_speed_monitor", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Posted right away so the notification appears before the first timer tick.
        notificationManager.notify(190725, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.logEvent("realTimeSpeed_Show");
        // Created before startTrafficMonitoring, which adds its subscription through
        // addDisposable.
        disposable = new CompositeDisposable();
        networkOperate = new NetworkOperate(this);
        // Must run before monitoring starts, since updateNotification does nothing while the
        // notification fields are null.
        createNotification();
        startTrafficMonitoring();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (notificationManager != null) {
            // Cancelled after the timer is disposed, so no late tick can post the notification
            // again.
            notificationManager.cancel(190725);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notification != null) {
                // The notification is built in onCreate, which runs before onStartCommand, so this
                // check passes once createNotification has finished.
                startForeground(190725, notification);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the net type, followed by a colon and the network name when one is known. On Wi-Fi
     * the name is the display Wi-Fi name, on mobile it is the SIM operator, and otherwise only the
     * net type is returned.
     */
    private String buildNetworkLabel() {
        StringBuilder sb = new StringBuilder();
        sb.append(SpeedTestUtils.getNetType());

        String networkName = null;
        if (SpeedTestUtils.isWifiConnected(this)) {
            networkName = SpeedTestUtils.getDisplayWifi();
        } else if (networkOperate.isMobileNet()) {
            networkName = SpeedTestUtils.getSimOperatorName();
        }
        if (!TextUtils.isEmpty(networkName)) {
            sb.append(":");
            sb.append(networkName);
        }
        return sb.toString();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void addDisposable(Disposable subscription) {
        // Creates the composite again if it is missing, for example after onDestroy has nulled it.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }

        // A null subscription is ignored.
        if (subscription != null) {
            disposable.add(subscription);
        }
    }

    @NonNull
    private DecimalFormat createSpeedFormat() {
        // Locale.US keeps the decimal separator a dot on every device locale. The pattern #0.0
        // gives one decimal and at least one integer digit, so 0.5859 becomes 0.6.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("#0.0");
        return df;
    }
}
