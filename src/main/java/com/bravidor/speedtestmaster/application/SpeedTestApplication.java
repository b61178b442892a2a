/*
 * Application class that initializes language, ads, online config, analytics, the foreground
 * monitor and the remote speed-test config, but only in the main process. It also exposes itself
 * through a static instance. As the foreground listener, it handles a return from background: it
 * can grant a share reward, mark the app as rated, and refresh online and remote config unless a
 * test is running on MainActivity. apiLoadState keeps remote config loads to one at a time. A
 * successful response is cached in preferences and parsed into testUrlsConfig.
 */
package com.bravidor.speedtestmaster.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.MainActivity;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.Cheater;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.base.reward.RewardManager;
import com.bravidor.speedtestmaster.bean.CheckItem;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.language.LanguageManager;
import com.bravidor.speedtestmaster.model.TestUrlsConfig;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.CommonUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpeedTestApplication extends MultiDexApplication implements ForegroundMonitor.ForegroundListener {
	private static final long FOREGROUND_THRESHOLD_MS = 5000; // 离开超过5s后回到前台才视为已评分
	/**
	 * Any positive value is read as the millisecond start time of a rating flow; -1 means none is
	 * pending.
	 */
	public static long rateStartTime = -1;
    /**
     * Written by the older main screen: whether the network is up, whether a test measured a speed
     * this session, and whether its signature check is still to run (once per process).
     */
    public static boolean networkConnected = true;
    public boolean speedDetected;
    public boolean needSignatureCheck = true;
	private static SpeedTestApplication instance;
    // 1: 初始, 2: 加载中, 3: 成功, 4: 失败
    public int apiLoadState = 1;
    public boolean sessionActive = true;
	/**
	 * Set by onAppBackground and cleared on the next foreground event, so the refresh logic in
	 * onAppForeground runs only on a real return from background.
	 */
	private boolean inBackground = false;
    private UserCategory userCategory = UserCategory.UNKNOWN;
    /**
     * Null until a remote load succeeds or parseTestUrlsConfig is called; it also stays unchanged
     * when parsing fails.
     */
    private TestUrlsConfig testUrlsConfig;
    /** Translation suggestions not yet sent (LocalizationActivity), kept while the process lives. */
    private List<CheckItem> drafts;

    /**
     * All four getters return the same field, which is null until onCreate runs.
     */
    public static SpeedTestApplication getInstance2() {
        return instance;
    }

    public static SpeedTestApplication getInstance() {
        return instance;
    }

    public static SpeedTestApplication getApp() {
        return instance;
    }

    public static SpeedTestApplication getApplicationInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing SplitCompat here lets the app reach the code and resources of on-demand split
        // modules.
        SplitCompat.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static getters work during the initializers below, and in every
        // process.
        instance = this;
        // If the process name cannot be found, isMainProcess is false and all of this
        // initialization is skipped.
        if (isMainProcess()) {
            LanguageManager.getInstance().init(this);
            AdManager.AdV3Initializer.init();
            OnlineConfig.init();
            // onInit is an empty hook for subclasses and runs after online config is initialized.
            onInit();
            CommonUtils.activate(null);
            FirebaseAnalytics.getInstance(this).setUserProperty("channel", "googleplay");
            LogUtil.d("SpeedTest", "App.onCreate initFromLocal, channel: " + "googleplay");

            // Registered before the first activity starts, so the tracker sees every start and
            // stop.
            ForegroundMonitor.register(this, this);

            loadRemoteConfig();

            Cheater.getInstance().autoConfig(this);
        }
    }

    public List<CheckItem> getDrafts() {
        return drafts;
    }

    public void setDrafts(List<CheckItem> drafts) {
        this.drafts = drafts;
    }

    protected void onInit() {

    }

    public boolean isMainProcess() {
        // getCurrentProcessName returns null when the process list is empty or no entry matches
        // this pid, and that makes this false.
        return TextUtils.equals(getPackageName(), getCurrentProcessName());
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onAppForeground(Activity activity) {
        LogUtil.d("SpeedTest", "onAppGotoForeground");
        // Example: a rating flow starts at 1,000,000 ms and the app returns at 1,007,000. 7000 >
        // 5000, so has_rated is saved; a return after 3000 ms only resets the time. In both cases
        // the time is cleared so it counts once.
        if (rateStartTime > 0) {
            if ((System.currentTimeMillis() - rateStartTime) > FOREGROUND_THRESHOLD_MS) {
                SharedPreferenceUtil.saveBooleanParam(this, "has_rated", true);
            }
            rateStartTime = -1;
        }

        if (inBackground) {
            LogUtil.d("SpeedTest", "onAppGotoForeground from background");
            inBackground = false;
            if (RewardManager.getInstance().isUseShareMethod()) {
                RewardManager.getInstance().addReward();
                RewardManager.getInstance().setUseShareMethod(false);
                Toast.makeText(this, String.format(getString(R.string.R0), AppUtil.getRewardCount()), Toast.LENGTH_LONG).show();
                AppUtil.logEvent("share_reward_success");
            }
            // Returning here skips the config refresh. Because inBackground is already false, the
            // refresh waits until the next background-to-foreground cycle.
            if (activity instanceof MainActivity && ((MainActivity) activity).isTestRunning()) {
                return;
            }
            // The online config refresh runs on each such return, whatever apiLoadState is.
            OnlineConfig.updateConfig();
            // loadRemoteConfig checks the same state itself, so this check only avoids its "too
            // frequently" log.
            if (apiLoadState != 2) {
                loadRemoteConfig();
            }
        }
    }

    @Override
    public void onAppBackground(Activity activity) {
		LogUtil.d("SpeedTest", "onAppGotoBackground");
        inBackground = true;
    }

    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) return null;
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * On any exception the previous testUrlsConfig is kept and the error is only printed.
     */
    public void parseTestUrlsConfig(final String json) {
        try {
            Gson gson = new Gson();
            testUrlsConfig = gson.fromJson(json, TestUrlsConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the response cached by loadRemoteConfig. Otherwise it reads the "speedtest_resource"
     * online-config object and takes the entry for the current channel. Any error, such as a
     * missing channel key, returns the value read so far, which is normally the empty string.
     */
    public String getRemoteTestConfig() {
        String remoteSpeedConfig = "";
        try {
            remoteSpeedConfig = BaseSharedPreferencesUtil.getString("remote_test_config", "");
            if (TextUtils.isEmpty(remoteSpeedConfig)) {
                JSONObject configJson = OnlineConfig.getJSON("speedtest_resource");
                if (configJson != null) {
                    remoteSpeedConfig = configJson.getString(AppChannel.getChannel());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return remoteSpeedConfig;
    }

    public TestUrlsConfig getTestUrlsConfig() {
        return testUrlsConfig;
    }

    public UserCategory getUserCategory() {
        return userCategory;
    }

    public void setUserCategory(UserCategory userCategory) {
        this.userCategory = userCategory;
    }

    public void loadRemoteConfig() {
    	// Marks the load as running before the asynchronous request, so repeat calls during it
    	// only log. State 3 or 4 allows a new load.
    	if (apiLoadState != 2) {
            apiLoadState = 2;
            AppUtil.logEvent("api_load_res_start");
            ApiClient.getInstance().fetchTestConfig(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    JsonElement obj = response.body();
                    // A null body counts as a failed load so later loads are not blocked.
                    if (obj != null) {
                        String result = obj.toString();
                        // A non-null body with an empty string still counts as success, but leaves
                        // the cache and testUrlsConfig unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            BaseSharedPreferencesUtil.putString("remote_test_config", result);
                            parseTestUrlsConfig(result);
                        }
                        apiLoadState = 3;
                        LogUtil.d("SpeedTest", "STResRequest.run: update remote config success");
                        AppUtil.logEvent("api_load_res_succee");
                    } else {
                        apiLoadState = 4;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    LogUtil.d("SpeedTest", "STResRequest.run: update remote config failed!");
                    // A failure moves the state to 4, so the next return from background retries.
                    apiLoadState = 4;
                    AppUtil.logEvent("api_load_res_fail");
                }
            });
        } else {
			LogUtil.d("SpeedTest", "STResRequest.failed: update too frequently or is updating!");
        }

    }
}
