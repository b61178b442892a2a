/*
 * Foreground job service that shows live download and upload speed in an ongoing notification.
 * onCreate posts the foreground notification through NotificationViewHelper. onStartJob starts an
 * RxJava timer that samples TrafficStatsHelper every two seconds on an io thread. Each sample is
 * formatted into a TrafficBean with a network label and handed to the notification on the main
 * thread. The subscription lives in a CompositeDisposable that onDestroy disposes; onStopJob only
 * hides the speed area.
 */
package com.bravidor.speedtestmaster.service;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.SimOperator;
import com.bravidor.speedtestmaster.language.LanguageManager;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.NotificationViewHelper;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.utils.TrafficUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SpeedMonitorJobService extends JobService {
    private static final String TAG = SpeedMonitorJobService.class.getSimpleName();
    /**
     * Request code for the pending intent opened by tapping the speed area.
     */
    private static final int REQUEST_CODE = 2;
    private CompositeDisposable disposables;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.d(TAG, "===========>onCreate");

        AppUtil.logEvent("realTimeSpeed_Show");

        disposables = new CompositeDisposable();
        // The notification is posted from onCreate, before any job starts, so it appears before
        // the first sample arrives.
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d(TAG, "===========>onDestroy");
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.d(TAG, "===========>onStartJob");
        startSpeedMonitor();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.d(TAG, "===========>onStopJob");
        // Only the speed area is hidden here; the timer itself is stopped when onDestroy disposes
        // it.
        NotificationViewHelper.INSTANCE.enableSpeedView(false);
        return false;
    }

    /**
     * Recreates the container if onDestroy has already cleared it, so a late call still stores its
     * subscription; null disposables are ignored.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * 每2秒显示一次网速监控
     */
    private void startSpeedMonitor() {
        // The first tick comes after one second, then every two. retry resubscribes on an error up
        // to 10000 times, which restarts the interval with its one-second delay; only after that
        // does logError receive the error.
        addDisposable(Observable.interval(1L, 2L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(value -> buildTrafficBean(value))
                .retry(10000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trafficBean -> logTrafficInfo(trafficBean), throwable -> logError(throwable)));
    }

    /**
     * Each call consumes the delta since the last sample, so a 2 second tick yields bytes per tick
     * in kB, which is halved here to give kB per second.
     */
    private TrafficBean buildTrafficBean(Long ignore) throws Exception {
        TrafficBean trafficBean = new TrafficBean();
        // When TrafficStatsHelper has no baseline yet, it sets one and returns 0, so the first
        // sample shows zero.
        double down = TrafficStatsHelper.getInstance().getDownloadSpeed() / 2.0;
        // Speeds under 512 kB/s stay in kB/s, larger ones switch to MB/s. For example, a raw 2048
        // kB delta halves to 1024 kB/s, which becomes 1.0 in MB/s.
        if (down < 512) {
            trafficBean.setDownload(TrafficUtil.getConcatNumberUnit(down, "kB/s"));
        } else {
            trafficBean.setDownload(TrafficUtil.getConcatNumberUnit(down / 1024.0, "MB/s"));
        }

        double up = TrafficStatsHelper.getInstance().getUploadSpeed() / 2.0;
        // Upload follows the same 512 kB/s threshold as download.
        if (up < 512) {
            trafficBean.setUpload(TrafficUtil.getConcatNumberUnit(up, "kB/s"));
        } else {
            trafficBean.setUpload(TrafficUtil.getConcatNumberUnit(up / 1024.0, "MB/s"));
        }

        String netInfo = buildNetworkInfo();
        trafficBean.setName(netInfo);
        return trafficBean;
    }

    private void logTrafficInfo(TrafficBean trafficBean) throws Exception {
        LogUtil.d(TAG, "===>Download:" + trafficBean.getDownload() + " Upload: " + trafficBean.getUpload() + " Name: " + trafficBean.getName());

        updateNotification(trafficBean);
    }

    private static void logError(Throwable throwable) throws Exception {
        LogUtil.d(TAG, "===>throwable:" + throwable);
    }

    /**
     * Produces the net type alone, or the net type, a colon, then a name. Wi-Fi is checked first,
     * so the Wi-Fi display name wins over the mobile operator name when both could apply.
     */
    private String buildNetworkInfo() {
        StringBuilder infoBuilder = new StringBuilder();
        String netType = SpeedTestUtils.getNetType();
        infoBuilder.append(netType);

        String network = null;
        if (SpeedTestUtils.isWifiConnected(this)) {
            network = SpeedTestUtils.getDisplayWifi();
        } else if (NetworkOperate.isMobileNet()) {
            network = SimOperator.getInstance().getNetOperatorName();
        }
        if (!TextUtils.isEmpty(network)) {
            infoBuilder.append(":").append(network);
        }

        return infoBuilder.toString();
    }

    private void startForegroundNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("log_event", "realTimeSpeed_Click");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationViewHelper.INSTANCE.enableSpeedView(true);
        NotificationViewHelper.INSTANCE.setSpeedAreaClickPendingIntent(pendingIntent);

        LogUtil.d(TAG, "start foreground notification ");
        // Id 190725 and the shared NotificationViewHelper builder are also used by
        // TrafficMonitorJobService, so both services post the same notification, each toggling its
        // own area.
        startForeground(190725, NotificationViewHelper.INSTANCE.getNotificationBuilder().build());
    }

    private void updateNotification(TrafficBean trafficBean) {
        // While offline the update is skipped and the notification keeps the last speeds shown.
        if (!AppUtil.isNetworkConnected(this)) {
            return;
        }

        NotificationViewHelper.INSTANCE.populateSpeedView(trafficBean);
    }
}
