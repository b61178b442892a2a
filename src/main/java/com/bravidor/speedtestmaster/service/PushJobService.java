/*
 * Job service that watches the app-wide connection state once started and posts a notice when the
 * device moves to mobile data or to Wi-Fi, but only while the app is in the background. onStartJob
 * registers the observer forever and onDestroy removes it. Each accepted change is gated by a
 * stored preference, then logged as an event and recorded as a timestamp in shared preferences.
 * The notice is shown through NotificationHelper with an intent to MainActivity that carries the
 * type's event name.
 */
package com.bravidor.speedtestmaster.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.language.LanguageManager;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.Date;

public class PushJobService extends JobService {
    private static final String TAG = PushJobService.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context context) {
        // Resources fetched later through getString come from this wrapped context.
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.d(TAG, "====>onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d(TAG, "====>onDestroy");

        // Balances the observeForever in onStartJob; without this the observer would keep the
        // service referenced and keep posting after it is destroyed.
        UIRepository.INSTANCE.getConnectionState().removeObserver(connectionObserver);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.d(TAG, "====>onStartJob");

        //监听网络状态变化
        UIRepository.INSTANCE.getConnectionState().observeForever(connectionObserver);
        // Returning true keeps the job running after this method returns. No jobFinished call
        // follows, so it runs until the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.d(TAG, "====>onStopJob");
        // Returning false asks the system not to reschedule the job after a stop.
        return false;
    }

    /**
     * LiveData delivers its current value right after observeForever, so the state at job start
     * can already post a notice. Callbacks arrive on the main thread.
     */
    private final Observer<ConnectionStateEvent> connectionObserver = new Observer<ConnectionStateEvent>() {
        @Override
        public void onChanged(ConnectionStateEvent stateEvent) {
            // In the foreground the change is dropped, not deferred until the app goes to the
            // background.
            if (!SpeedTestApplication.getInstance2().isInBackground()) {
                return;
            }
            NetworkState state = stateEvent.getState();

            if (state == NetworkState.NETWORK_MOBILE) {
                // The preference is checked before the event log and the timestamp, so a disabled
                // setting leaves neither behind.
                if (!BaseSharedPreferencesUtil.isPostMobileConnectedNotification()) {
                    return;
                }
                AppUtil.logEvent("switchNetwork_Show");
                // Stores the current time in milliseconds under mobile_connected.
                BaseSharedPreferencesUtil.putLong("mobile_connected", new Date().getTime());
                String detail = getString(R.string.q7);
                Intent contentIntent = new Intent(PushJobService.this, MainActivity.class);
                NotificationType notificationType = NotificationType.NETWORK_STATE_MOBILE;
                // Carries the type's event name as log_event, here switchNetwork_Click.
                contentIntent.putExtra("log_event", notificationType.getLogEvent());
                NotificationHelper.showNotification(getApplicationContext(), notificationType, detail, contentIntent);
            } else if (state == NetworkState.NETWORK_WIFI) {
                if (!BaseSharedPreferencesUtil.isPostWifiConnectedNotification()) {
                    return;
                }
                AppUtil.logEvent("connectWifi_Show");
                BaseSharedPreferencesUtil.putLong("wifi_connected", new Date().getTime());
                // Falls back to the literal WiFi when no SSID is available; getSSID is called once
                // for the check and again for the value.
                String ssid = TextUtils.isEmpty(SpeedTestUtils.getSSID())? "WiFi" : SpeedTestUtils.getSSID();
                String message = String.format(getString(R.string.r2), ssid);
                Intent contentIntent = new Intent(PushJobService.this, MainActivity.class);
                NotificationType notificationType = NotificationType.NETWORK_STATE_WIFI;
                contentIntent.putExtra("log_event", notificationType.getLogEvent());
                NotificationHelper.showNotification(getApplicationContext(), notificationType, message, contentIntent);
            }
        }
    };

}
