/*
 * Job service that refreshes a data usage area in the app's ongoing notification once a minute.
 * onStartJob starts an RxJava timer that fetches a TrafficMainVO on an io thread and handles it on
 * the main thread. While NotificationViewHelper reports the traffic area hidden, a result sets up
 * the tap intent to ToolBoxActivity and calls startForeground; otherwise the result only
 * repopulates the view. onDestroy disposes the timer, and onStopJob hides the area.
 */
package com.bravidor.speedtestmaster.service;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.RequiresApi;

import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.language.LanguageManager;
import com.bravidor.speedtestmaster.toolbox.ToolBoxActivity;
import com.bravidor.speedtestmaster.toolbox.ToolType;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NotificationViewHelper;
import com.bravidor.speedtestmaster.utils.TrafficUtil;
import com.bravidor.speedtestmaster.vo.TrafficMainVO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Lint restriction to API 23 and above; callers must check the version before using this service.
 */
@RequiresApi(api = 23)
public class TrafficMonitorJobService extends JobService {
    private static final String TAG = TrafficMonitorJobService.class.getSimpleName();

    private CompositeDisposable disposables;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.d(TAG, "===========>onCreate");

        AppUtil.logEvent("dataMonitor_Show");

        disposables = new CompositeDisposable();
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

        startTrafficMonitor();

        // Returning true keeps the job alive while the timer runs.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.d(TAG, "===========>onStopJob");

        // Only the traffic area is hidden here; the timer stops when onDestroy disposes it.
        NotificationViewHelper.INSTANCE.enableTrafficView(false);

        return false;
    }

    /**
     * Recreates the container if onDestroy already cleared it; null disposables are ignored.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private void startTrafficMonitor() {
        // Fires at once, then every minute. retry restarts the timer on an error up to 10000
        // times, and each restart fetches again immediately.
        addDisposable(Observable.interval(0L, 1L, TimeUnit.MINUTES)
                .observeOn(Schedulers.io())
                .map(value -> fetchTrafficMainVO(value))
                .retry(10000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vo -> handleTrafficResult(vo), throwable -> logError(throwable)));
    }

    /**
     * A null result is skipped, so the notification keeps its previous values.
     */
    private void handleTrafficResult(TrafficMainVO trafficMainVO) throws Exception {
        if (trafficMainVO == null) {
            return;
        }
        // The helper's traffic-shown flag picks the path: hidden means first setup with
        // startForeground, shown means a plain refresh.
        if (!NotificationViewHelper.INSTANCE.isTrafficShow()) {
            initTrafficNotification(trafficMainVO);
        } else {
            showTrafficNotification(trafficMainVO, false);
        }
    }

    /**
     * The tick number is ignored; every tick just reads fresh values from TrafficUtil.
     */
    private static TrafficMainVO fetchTrafficMainVO(Long value) throws Exception {
        return TrafficUtil.getTrafficMainVO();
    }

    private static void logError(Throwable throwable) throws Exception {
        LogUtil.d(TAG, "===>throwable:" + throwable);
    }

    private void initTrafficNotification(TrafficMainVO trafficMainVO) {
        Intent intent = new Intent(this, ToolBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("log_event", "dataMonitor_Click");
        intent.putExtra("source_ordinal", ToolType.TRAFFIC_MONITOR.ordinal());
        // SINGLE_TOP reuses a ToolBoxActivity already on top, which then gets these extras through
        // onNewIntent; source_ordinal carries the TRAFFIC_MONITOR ordinal.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 190725, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationViewHelper.INSTANCE.setTrafficAreaClickPendingIntent(pendingIntent);
        showTrafficNotification(trafficMainVO, true);
    }

    private void showTrafficNotification(TrafficMainVO trafficMainVO, boolean initialized) {
        if (trafficMainVO == null) {
            return;
        }

        // Only the setup path promotes the service to the foreground; id 190725 is the
        // notification SpeedMonitorJobService also posts.
        if (initialized) {
            startForeground(190725, NotificationViewHelper.INSTANCE.getNotificationBuilder().build());
        }
        // The area is enabled before being filled on every call, including plain refreshes.
        NotificationViewHelper.INSTANCE.enableTrafficView(true);
        NotificationViewHelper.INSTANCE.populateTrafficView(trafficMainVO);
    }
}
