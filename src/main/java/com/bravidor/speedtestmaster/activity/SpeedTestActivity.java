/*
 * Runs the app's main screen: a four-tab host for test, history, tools and settings, a splash
 * overlay, and a container where test results or diagnosis screens slide in over the tabs.
 * onCreate builds the views, binds SpeedTestService, registers broadcast receivers and event
 * observers, and then either shows the splash or loads ads lazily, depending on channel,
 * permissions and the launch intent. Results and errors arrive as UIRepository values; those
 * flagged as in background are parked in pending fields and shown the next time the test tab is
 * clicked. Connectivity changes go from SystemBroadcastReceiver's subject through
 * SpeedTestObserver onto messageHandler, and test broadcasts go through TestResultReceiver to the
 * test fragment, which is looked up by its "test" tag once the service connects.
 */
package com.bravidor.speedtestmaster.activity;

import android.Manifest;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.fragment.SettingsFragment;
import com.bravidor.speedtestmaster.fragment.SpeedTestFragment;
import com.bravidor.speedtestmaster.main.SplashFragment;
import ads.AdListener;
import com.bravidor.speedtestmaster.ad.AdSceneType;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.history.HistoryFragment;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseAdActivity;
import com.bravidor.speedtestmaster.base.Cheater;
import com.bravidor.speedtestmaster.base.ConsentInfo;
import com.bravidor.speedtestmaster.base.MainMenu;
import com.bravidor.speedtestmaster.base.Navigator;
import com.bravidor.speedtestmaster.base.TestStartSourceType;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.UrlCtrlUtil;
import com.bravidor.speedtestmaster.base.back.BackHandlerHelper;
import com.bravidor.speedtestmaster.base.broadcast.LocaleChangedReceiver;
import com.bravidor.speedtestmaster.base.broadcast.SystemBroadcastReceiver;
import com.bravidor.speedtestmaster.callback.AdLoadCallback;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.event.EventCenter;
import com.bravidor.speedtestmaster.manager.SpeedTestManager;
import com.bravidor.speedtestmaster.report.ErrorReporter;
import com.bravidor.speedtestmaster.result.AutoDiagnoseFragment;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;
import com.bravidor.speedtestmaster.language.LanguageManager;
import com.bravidor.speedtestmaster.premium.helper.PremiumHelper;
import com.bravidor.speedtestmaster.result.base.TestResultSource;
import com.bravidor.speedtestmaster.result.base.SpeedTestErrorResult;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.service.PushJobService;
import com.bravidor.speedtestmaster.toolbox.ToolsFragment;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.utils.PermissionUtil;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.MyTabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.grantland.widget.AutofitTextView;

/**
 * Listens for clicks on the bottom tab views registered in initViews; onClick maps each view id to
 * a tab index.
 */
public class SpeedTestActivity extends BaseAdActivity implements View.OnClickListener {

    private static final String TAG = SpeedTestActivity.class.getSimpleName();

    /**
     * Created in onCreate before any service callback can run; in bindTestFragment a network type
     * of 0 selects the no-network view.
     */
    protected NetworkOperate networkOperate;
    private TestResultReceiver testResultReceiver;
    private LocaleChangedReceiver localeChangedReceiver;
    private SystemBroadcastReceiver systemBroadcastReceiver;
    /**
     * Created and added to the connectivity subject in bindTestFragment, and removed from it in
     * onDestroy.
     */
    private SpeedTestObserver observer;
    private ServiceConnection serviceConnection;
    /**
     * Stays null until onServiceConnected, so every reader checks for null first; isTesting
     * reports false until then.
     */
    private SpeedTestService speedTestService;

    private MyTabHost tabHost;
    private TextView testTab;
    private TextView historyTab;
    private TextView toolsTab;
    private TextView settingTab;
    private RelativeLayout historyTabLayout;
    private RelativeLayout toolsTabLayout;
    private RelativeLayout settingTabLayout;
    private ImageView historyRedDot;
    private ImageView toolsRedDot;
    private ImageView settingRedDot;

    private FrameLayout splashLayout;
    private SplashFragment splashFragment;
    private SpeedTestFragment testFragment;
    /**
     * Holds at most one result or error that arrived while flagged as in background; a newer one
     * overwrites the older, and showPendingResult clears it after showing.
     */
    private SpeedTestResult pendingSpeedTestResult;
    private SpeedTestErrorResult pendingErrorResult;

    /**
     * Id of the last clicked tab view; it is saved in onSaveInstanceState and clicked again when
     * the activity is recreated.
     */
    private int menuId;

    // 上次测速状态
    private int lastTestState;

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * Message 101 re-enters bindTestFragment, which makes a retry loop, and 102 finishes the
     * activity. Every message counts as handled. The delayed runnables and the observer posts also
     * use this handler, and onDestroy clears all of them.
     */
    private final Handler messageHandler = new Handler(msg -> {

        switch (msg.what) {
            case 101:
                bindTestFragment();
                break;
            case 102:
                finish();
                break;
            default:
                break;
        }
        return true;
    });

    /**
     * Built on the first call to showUpgradeDialog and reused afterwards.
     */
    private AlertDialog upgradeDialog;

    @Override
    protected List<AdSceneType> getAdSceneTypes() {
        List<AdSceneType> adSceneTypes = new ArrayList<>();
        adSceneTypes.add(AdSceneType.REWARD);
        adSceneTypes.add(AdSceneType.INTERSTITIAL_RESULT);
        return adSceneTypes;
    }

    /**
     * The first call builds and shows the dialog. Later calls only show it again if it is hidden,
     * so the show event is logged once per activity instance. The OK button passes the "tool_ping"
     * action to UrlCtrlUtil.
     */
    private void showUpgradeDialog() {
        if (isFinishing()) {
            return;
        }
        if (upgradeDialog != null) {
            if (!upgradeDialog.isShowing()) {
                upgradeDialog.show();
            }

            return;
        }

        AppUtil.logEvent("Show_Upgrade_Dialog");


        View upgradeView = getLayoutInflater().inflate(R.layout.layout_upgrade_dialog, null);
        upgradeDialog = new AlertDialog.Builder(SpeedTestActivity.this)
                .setView(upgradeView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AppUtil.logEvent("Upgrade_Dialog_Click");
                    UrlCtrlUtil.processAction(SpeedTestActivity.this, "tool_ping");
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Schedules job 1004 for PushJobService with a 100 ms minimum latency, which replaces any
     * pending job with the same id, then starts each monitor service whose stored flag is true
     * (both default to false). Any exception is printed and swallowed so startup goes on; a
     * failure while scheduling also skips both monitor starts.
     */
    private void startBackgroundServices() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    ComponentName componentName = new ComponentName(this, PushJobService.class);
                    // register a new job
                    JobInfo job = new JobInfo.Builder(1004, componentName)
                            .setMinimumLatency(100)
                            .build();
                    jobScheduler.schedule(job);
                }
            }

            // whether the speed monitor is enabled
            if (BaseSharedPreferencesUtil.getBoolean("speed_monitor_enable", false)) {
                UrlCtrlUtil.startSpeedMonitorService(this);
            }

            // whether the traffic monitor is enabled
            if (BaseSharedPreferencesUtil.getBoolean("traffic_monitor_enable", false)) {
                UrlCtrlUtil.startTrafficMonitorService(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped for the restricted channel and while finishing. The helper is initialized before it
     * is attached to this activity.
     */
    private void initPremiumAds() {
        if (!AppChannel.isRestrictedChannel() && !isFinishing()) {
            PremiumHelper.getInstance().initialize();
            PremiumHelper.getInstance().attach(this);
        }
    }

    /**
     * The UIRepository observers are bound to this activity's lifecycle through observe(this,
     * ...). The EventCenter registrations are not, and onDestroy clears them.
     */
    private void registerEventObservers() {

        // 展示测速结果
        UIRepository.getShowTestResult().observe(this, arg -> {
            SpeedTestResult speedTestResult = (SpeedTestResult) arg;
            if (speedTestResult == null) {
                return;
            }
            // Taken once: cleared so that no later observer shows it again.
            UIRepository.getShowTestResult().setValue(null);
            // A background result is only parked: no ad and no display until the test tab is
            // clicked.
            if (speedTestResult.isInBackground()) {
                pendingSpeedTestResult = speedTestResult;
            } else {
                // History views never trigger the interstitial; fresh results show it only when
                // Cheater allows it.
                if (!TestResultSource.HISTORY.equals(speedTestResult.getSource())) {
                    runOnUiThread(() -> {
                        if (Cheater.getInstance()
                                .isShowInterstitialResultAd()) {
                            // show result interstitial ad
                            adInvocation.show(AdSceneType.INTERSTITIAL_RESULT, (AdListener) null);
                        }
                    });
                }

                // The test fragment's onResume is called directly, and only while it is attached,
                // before the result overlay is added.
                if (testFragment != null && testFragment.isAdded()) {
                    testFragment.onResume();
                }

                // show test result
                showTestResult(speedTestResult);
            }
        });

        // 展示测速错误
        UIRepository.INSTANCE.getErrorResult().observe(this, arg -> {
            SpeedTestErrorResult errorResult = (SpeedTestErrorResult) arg;
            if (errorResult == null) {
                return;
            }
            // Cleared right after reading, like results, so the same error is not handled twice.
            UIRepository.INSTANCE.getErrorResult().setValue(null);
            // Same hold-for-later rule as results. Only the most recent pending error
            // is kept.
            if (errorResult.isInBackground()) {
                pendingErrorResult = errorResult;
            } else {
                if (testFragment != null && testFragment.isAdded()) {
                    testFragment.onResume();
                }

                showTestError(errorResult);
            }
        });

        // On this event, SpeedTestManager is initialized once on the UI thread and the red dots
        // are refreshed in the same step. refreshTestFragment is called on every event, outside
        // runOnUiThread.
        EventCenter.getInstance().register(100003, (o, arg) -> {
            if (!SpeedTestManager.getInstance().isInitialized()) {
                runOnUiThread(() -> {
                    SpeedTestManager.getInstance().init(SpeedTestActivity.this);
                    updateRedDots();
                });
            }

            refreshTestFragment();
        });

        // 开始测速
        UIRepository.getAutoSpeedTest().observe(this, arg -> {
            // Only String payloads start a test; any other type is ignored.
            if (arg instanceof String) {
                startTestWithSource((String) arg);
            }
        });

        // 加载广告
        EventCenter.getInstance().register(100019, (o, arg) -> {
            // Premium setup and the ad scene switches both run on this event.
            initPremiumAds();
            preloadAds();
        });
    }

    /**
     * Does nothing while the bound service reports a running test; if the service is not bound
     * yet, the test still goes ahead. It removes any result overlay, switches to the test tab, and
     * posts the source to the retest value 200 ms later.
     */
    private void startTestWithSource(String source) {
        if (!(speedTestService != null && speedTestService.isTesting())) {
            // remove test result fragment
            removeTestResultFragment();

            // to test fragment
            testTab.performClick();

            // The 200 ms delay gives the tab switch time to take effect before the test fragment
            // receives the start request.
            messageHandler.postDelayed(() -> UIRepository.getRetest().setValue(source), 200L);
        }
    }

    /**
     * Each call makes a new fragment, so showResultFragment always takes its add path for results.
     */
    private Fragment createResultFragment() {
        return new ResultDetailFragment();
    }

    /**
     * Registers the test receiver with the filter from SpeedTestUtils and the locale receiver,
     * then binds the service with BIND_AUTO_CREATE so it is created if it is not running.
     * onDestroy unbinds with the same connection.
     */
    private void registerReceivers() {
        testResultReceiver = new TestResultReceiver();
        registerReceiver(testResultReceiver, SpeedTestUtils.getIntentFilter());
        localeChangedReceiver = new LocaleChangedReceiver();
        registerReceiver(localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder iBinder) {
                // Bound to SpeedTestService, cast the IBinder and get the service instance
                SpeedTestService.LocalBinder binder = (SpeedTestService.LocalBinder) iBinder;
                speedTestService = binder.getService();
                // The fragment can only receive the service once the binder has arrived.
                bindTestFragment();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }

        };

        Intent serviceIntent = new Intent(getApplicationContext(), SpeedTestService.class);
        bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * The tab host may not have created the "test" fragment yet. In that case this retries every
     * 200 ms through message 101 until the tag resolves, then passes the service to the fragment
     * and picks its view from the network type.
     */
    private void bindTestFragment() {
        if (getSupportFragmentManager().findFragmentByTag("test") == null) {
            messageHandler.sendEmptyMessageDelayed(101, 200);
            return;
        }

        testFragment = (SpeedTestFragment) getSupportFragmentManager().findFragmentByTag("test");
        if (testFragment != null) {
            testFragment.setSpeedTestService(speedTestService);
            if (networkOperate.getNetworkType() == 0) {
                testFragment.showNoNetView();
            } else {
                testFragment.showNetworkInfo();
            }
        }

        // The observer is added only after the fragment lookup. Each successful call adds one more
        // observer.
        observer = new SpeedTestObserver();
        SystemBroadcastReceiver.getSubject().addObserver(observer);
    }

    /**
     * Tabs are added in the order test, history, tools, setting, which gives indices 0 to 3;
     * updateRedDots relies on 1, 2 and 3 for the last three.
     */
    private void initViews() {
        tabHost = findViewById(R.id.tab_host);
        testTab = findViewById(R.id.test_tab);
        historyTab = findViewById(R.id.history_tab);
        toolsTab = findViewById(R.id.tools_tab);
        settingTab = findViewById(R.id.setting_tab);
        historyTabLayout = findViewById(R.id.rl_tab_history);
        toolsTabLayout = findViewById(R.id.rl_tab_tools);
        settingTabLayout = findViewById(R.id.rl_tab_setting);
        historyRedDot = findViewById(R.id.history_red_dot);
        toolsRedDot = findViewById(R.id.tools_red_dot);
        settingRedDot = findViewById(R.id.setting_red_dot);

        splashLayout = findViewById(R.id.splashLayout);

        // The test tab listens on its TextView, the others on their RelativeLayout wrappers;
        // onClick switches on these same ids.
        testTab.setOnClickListener(this);
        historyTabLayout.setOnClickListener(this);
        toolsTabLayout.setOnClickListener(this);
        settingTabLayout.setOnClickListener(this);

        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.addTab(tabHost.newTabSpec("test")
                .setIndicator("Test"), SpeedTestFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("history")
                .setIndicator("History"), HistoryFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tools")
                .setIndicator("Tools"), ToolsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("setting")
                .setIndicator("Setting"), SettingsFragment.class, null);
        tabHost.setCurrentTab(0);
        // The test tab starts selected, so it is made unclickable; from then on, updateTab sets
        // clickability.
        testTab.setClickable(false);
    }

    /**
     * Does nothing until bindTestFragment has set testFragment.
     */
    private void refreshTestFragment() {
        if (testFragment != null) {
            testFragment.refreshPremiumIcon();
        }
    }

    /**
     * commitAllowingStateLoss lets this run even after the state is saved; any exception is
     * printed rather than thrown.
     */
    private void removeTestResultFragment() {
        Fragment testResultFragment = getSupportFragmentManager().findFragmentById(R.id.test_result);
        if (testResultFragment != null) {
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(testResultFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requested only outside the restricted channel, on Android 10 (Q) or later, and only while
     * fine location is not granted, with request code 1838.
     */
    private void requestLocationPermission() {
        if (!AppChannel.isRestrictedChannel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionUtil.INSTANCE.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .ACCESS_FINE_LOCATION,}, 1838);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is applied first, ahead of super.onCreate and layout inflation.
        LanguageManager.getInstance()
                .applyLocale((Context) this);

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        AppUtil.logEvent("launch");
        setContentView(R.layout.activity_speed_test);
        networkOperate = new NetworkOperate(this);

        // The views must exist before registerReceivers, because its connection callback ends in
        // bindTestFragment.
        initViews();
        registerReceivers();
        // On the restricted channel, missing permissions with no stored denial time (<= 0) lead to
        // a permission request (code 1542) and lazy ad loading without a splash. Otherwise the
        // splash is shown. Off that channel, a relaunch with switch_language set to true skips the
        // splash.
        if (AppChannel.isRestrictedChannel()) {
            if (!SpeedTestUtils.isAllPermissionsGranted() && SharedPreferenceUtil.getLongParam
                    (this, "last_show_permission_time") <= 0) {
                // 申请权限
                SpeedTestUtils.checkAdPermissions(this, 1542);

                // lazy build ad
                buildAdLazily();
            } else {
                // show splash fragment
                showSplashFragment();
            }
        } else {
            if (getIntent() != null && getIntent().getBooleanExtra
                    ("switch_language", false)) {
                buildAdLazily();
            } else {
                // show splash fragment
                showSplashFragment();
            }
        }

        // Shown on every launch while the stored flag stays true, which is its default.
        if (AppChannel.isRestrictedChannel() && BaseSharedPreferencesUtil.getBoolean("consent_info_dialog", true)) {
            // show consent info dialog
            ConsentInfo.showConsentInfoDialog(this);
        }

        // This receiver's subject feeds SpeedTestObserver once bindTestFragment has added it.
        systemBroadcastReceiver = new SystemBroadcastReceiver();
        registerReceiver(systemBroadcastReceiver, new IntentFilter(ConnectivityManager
                .CONNECTIVITY_ACTION));

        // Posted to the layout, so the stored test config is parsed after onCreate returns; a
        // parse failure is printed and ignored.
        splashLayout.post(() -> {
            try {
                LogUtil.d(TAG, "setSpeedTestConfigJson from local");
                String localInfo = SpeedTestApplication.getInstance().getRemoteTestConfig();
                SpeedTestApplication.getInstance().parseTestUrlsConfig(localInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        registerEventObservers();

        // Launch extras go through the same path as intents delivered later in onNewIntent.
        handleIntent(getIntent());

        // start speed/traffic monitor service
        startBackgroundServices();

        // Restores the selected tab by clicking the saved view id, which runs the normal onClick
        // path.
        if (savedInstanceState != null && savedInstanceState.containsKey("menu_id")) {
            int menuId = savedInstanceState.getInt("menu_id");
            if (findViewById(menuId) != null) {
                findViewById(menuId).performClick();
            }
        }

        // auto configure Cheater
        Cheater.getInstance().autoConfig(this);
    }

    @Override
    public void onDestroy() {
        // Pending retries (101) and delayed retest posts are removed, so none runs after
        // destruction.
        tabHost.clearAllTabs();

        messageHandler.removeCallbacksAndMessages(null);

        if (testResultReceiver != null) {
            unregisterReceiver(testResultReceiver);
        }

        if (localeChangedReceiver != null) {
            unregisterReceiver(localeChangedReceiver);
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }

        if (systemBroadcastReceiver != null) {
            // The observer is removed from the subject before its receiver is unregistered.
            SystemBroadcastReceiver.getSubject().deleteObserver(observer);
            unregisterReceiver(systemBroadcastReceiver);
        }

        EventCenter.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras on later intents are handled the same way as in onCreate.
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1542, a denial with no stored time only records the time. A denial on a
        // later day records the new time and shows the settings dialog. A second denial on the
        // same day does nothing. Example: denied on day 1, the time is stored and no dialog
        // appears; denied again on day 2, the time is updated and the dialog appears. Once a time
        // is stored, onCreate no longer requests these permissions.
        if (requestCode == 1542) {
            if (SpeedTestUtils.isAllPermissionsGranted(grantResults)) {
                AppUtil.logEvent("permission_request_success");
            } else {
                AppUtil.logEvent("permission_request_fail");
                // 避免在同一天重复弹框
                long lastShowTime = SharedPreferenceUtil.getLongParam(this,
                        "last_show_permission_time");
                if (lastShowTime == 0) {
                    SharedPreferenceUtil.saveLongParam(this, "last_show_permission_time",
                            System.currentTimeMillis());
                } else if (!SpeedTestUtils.isSameDay(lastShowTime, System.currentTimeMillis())) {
                    SharedPreferenceUtil.saveLongParam(this, "last_show_permission_time",
                            System.currentTimeMillis());
                    showPermissionDeniedDialog();
                }
            }
        } else if (requestCode == 1838) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
    }

    /**
     * Pending error reports are sent and the red dots refreshed on every resume. The signature
     * check runs only while the application flag is set, and the flag is cleared afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "=========>onResume");

        ErrorReporter.sendPendingReport();

        updateRedDots();

        if (SpeedTestApplication.getInstance().needSignatureCheck) {
            String sha1 = AppUtil.getSHA1Signature(this);
            // The reference value is kept Base64-encoded and decoded here before the comparison.
            String oldSha1 = new String(Base64.decode("OUU6Mzc6MjU6RDc6RTQ6OEM6Nzc6NEU6NTI6Njg6NDE6MkQ6NzQ6ODA6NDc6QTQ6Rjc6OTk6QzI6NDI="
                    .getBytes(), Base64.NO_WRAP));
            // A null signature skips the dialog. The comparison ignores case.
            if (sha1 != null && !oldSha1.equalsIgnoreCase(sha1)) {
                // 盗版提示
                AppUtil.logEvent("alert_piracy_show");

                View pirateView = getLayoutInflater().inflate(R.layout.layout_anti_piracy_dialog,
                        null);
                AutofitTextView atvDownload = pirateView.findViewById(R.id.atvDownload);
                atvDownload.setOnClickListener((v) -> {
                    SpeedTestUtils.navigateAppMarket(SpeedTestActivity.this, "market://details?id=com.internet.speedtest.check.wifi.meter");
                    AppUtil.logEvent("alert_piracy_click");
                });
                AlertDialog alertDialog = new AlertDialog.Builder(SpeedTestActivity.this)
                        .setView(pirateView)
                        .show();
                alertDialog.setCanceledOnTouchOutside(false);
                // Neither an outside touch nor back closes this dialog.
                alertDialog.setCancelable(false);
            }
            // Cleared whether or not the signatures matched, so the check runs once per
            // application instance.
            SpeedTestApplication.getInstance().needSignatureCheck = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate by clicking the view with this id.
        outState.putInt("menu_id", menuId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * build ad lazily
     */
    public void buildAdLazily() {
        LogUtil.d(TAG, "lazy build ad");
        // onFailed leaves ads unbuilt and does nothing else.
        adInvocation.buildLazily(new AdLoadCallback() {
            @Override
            public void onSuccess() {
                // Ad preloading happens only outside the restricted region. The small native
                // result ad is for the result page, ResultDetailFragment.
                if (!AppChannel.isRestrictedChannel()) {
                    // The online scene switches are applied before the scene loads below.
                    preloadAds();

                    adInvocation.load(AdSceneType.INTERSTITIAL_RESULT);
                    adInvocation.load(AdSceneType.NATIVE_RESULT);
                    adInvocation.load(AdSceneType.NATIVE_RESULT_SMALL);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Removes the fragment held in the field. Skipped while finishing, and any exception from the
     * transaction is printed.
     */
    public void removeSplashFragment() {
        LogUtil.d(TAG, "removeSplashFragment");
        if (!isFinishing()) {
            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(splashFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early if a visible fragment already sits in the splash container. Otherwise it
     * removes the previous one, makes the container visible and adds the reused (or new) fragment.
     */
    public void showSplashFragment() {
        Fragment splashFragment = getSupportFragmentManager().findFragmentById(R.id.splashLayout);
        if (splashFragment != null && splashFragment.isVisible()) {
            return;
        }

        removeSplashFragment();

        if (splashLayout == null) {
            splashLayout = findViewById(R.id.splashLayout);
        }

        splashLayout.setVisibility(View.VISIBLE);
        if (this.splashFragment == null) {
            this.splashFragment = new SplashFragment();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.splashLayout, this.splashFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Reports false while the service is not bound.
     */
    public boolean isTesting() {
        return speedTestService != null && speedTestService.isTesting();
    }

    /**
     * Each online value defaults to 1. A value of 0 disables its scene; any other value leaves the
     * scene as it is, so nothing is enabled again here.
     */
    private void preloadAds() {
        if (OnlineConfig.getInt("android_banner_ad", 1) == 0) {
            com.bravidor.speedtestmaster.ad.AdSceneSwitch.disable(AdSceneType.BANNER.getId());
        }
        if (OnlineConfig.getInt("android_result_native_ad", 1) == 0) {
            com.bravidor.speedtestmaster.ad.AdSceneSwitch.disable(AdSceneType.NATIVE_RESULT.getId());
        }
    }

    /**
     * A non-empty log_event extra is logged. A click_action of "auto_speed_test" starts a test
     * with the notification source, and any other non-empty action goes to UrlCtrlUtil. Intents
     * without extras stop after logging.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("log_event")) {
            String event = intent.getStringExtra("log_event");
            if (!TextUtils.isEmpty(event)) {
                AppUtil.logEvent(event);
            }
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String action = bundle.getString("click_action");
            if (TextUtils.equals(action, "auto_speed_test")) {
                startTestWithSource(TestStartSourceType.NOTIFICATION.getValue());
            } else if (!TextUtils.isEmpty(action)) {
                UrlCtrlUtil.processAction(this, action);
            }
        }
    }

    /**
     * Runs in this order: location request, lazy ad build, hiding the container, upgrade dialog
     * check, startup task, and finally a refresh of the test fragment.
     */
    public void hideSplashLayout() {
        LogUtil.d(TAG, "hideSplashLayout");

        // request permission
        requestLocationPermission();

        // lazy build ad
        buildAdLazily();

        // hide splash
        if (splashLayout != null) {
            splashLayout.setVisibility(View.GONE);
        }

        showUpgradeDialogIfNeeded();

        com.bravidor.speedtestmaster.core.startup.StartupTask.getInstance().run();

        // refresh test fragment
        refreshTestFragment();
    }

    private void showUpgradeDialogIfNeeded() {
        // Needs the online flag "YES", a regular user, and the stored upgrade_dialog flag still
        // true. The flag is set to false before showing, so the dialog appears at most once while
        // that flag stays false.
        if (TextUtils.equals(OnlineConfig.getString("upgrade_feature_boot"), "YES")
                && BaseSharedPreferencesUtil.isRegularUser()
                && BaseSharedPreferencesUtil.getBoolean("upgrade_dialog", true)) {
            // 保存到sharedPreferences中 避免重复弹出
            BaseSharedPreferencesUtil.putBoolean("upgrade_dialog", false);

            // show upgrade dialog
            showUpgradeDialog();
        }
    }

    /**
     * Back is ignored while the splash is visible. Otherwise BackHandlerHelper gets the first
     * chance, and an unhandled back sends the task to the background instead of finishing.
     */
    @Override
    public void onBackPressed() {
        // 如果Splash正在显示，不处理返回键
        if (splashFragment != null && splashFragment.isVisible()) {
            return;
        }

        if (!BackHandlerHelper.handleBackPress(this)) {
            moveTaskToBack(false);
        }
    }

    /**
     * Returns early if the overlay is visible and its fragment is resumed. Otherwise it replaces
     * the overlay with a new result fragment whose arguments carry the record, the history marker
     * and the isShared flag.
     */
    private void showTestResult(SpeedTestResult result) {
        Fragment testResultFragment = getSupportFragmentManager().findFragmentById(R.id.test_result);
        FrameLayout testResultLayout = findViewById(R.id.test_result);
        if (testResultLayout.getVisibility() == View.VISIBLE && testResultFragment != null &&
                testResultFragment.isResumed()) {
            // fragment is already showing
            return;
        }

        removeTestResultFragment();

        testResultLayout.setVisibility(View.VISIBLE);

        Fragment resultFragment = createResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("record", result.getRecord());

        if (TestResultSource.HISTORY.equals(result.getSource())) {
            // Only history results carry the "history" key, holding the ordinal of
            // TestResultSource.HISTORY. Its presence is what marks a history view.
            bundle.putInt("history", result.getSource().ordinal());
        }

        // The value passed under is_network_switched is result.isShared().
        bundle.putBoolean("is_network_switched", result.isShared());
        resultFragment.setArguments(bundle);
        showResultFragment(resultFragment, result.isInBackground());
    }

    /**
     * Always replaces the overlay and passes the ordinal of the error source to the diagnosis
     * fragment.
     */
    private void showTestError(SpeedTestErrorResult errorResult) {
        removeTestResultFragment();

        View view = findViewById(R.id.test_result);
        view.setVisibility(View.VISIBLE);

        Fragment fragment = new AutoDiagnoseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("test_error_type", errorResult.getErrorSource().ordinal());
        fragment.setArguments(bundle);

        showResultFragment(fragment, errorResult.isInBackground());
    }

    /**
     * popNow is the background flag: a background item appears without the slide animation. A new
     * fragment is added to the back stack under its class's simple name, so back pops the overlay.
     */
    private void showResultFragment(Fragment fragment, boolean popNow) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!popNow) {
            transaction.setCustomAnimations(R.anim.activity_right_in,
                    R.anim.activity_right_out,
                    R.anim.activity_right_in,
                    R.anim.activity_right_out);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.test_result, fragment).addToBackStack(fragment.getClass()
                    .getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Skipped when the tab is the current one. It only ever shows a dot; hiding is done in
     * hideRedDot.
     */
    private void showRedDotIfNeeded(int tabIndex, View redDot, String hasNewKey) {
        if (tabHost.getCurrentTab() == tabIndex) {
            return;
        }

        boolean hasNewResult = SharedPreferenceUtil.getBooleanParam("red_dot_file", this, hasNewKey, false);
        if (hasNewResult) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on a visible dot. INVISIBLE keeps the dot's space in the layout, and the stored
     * flag is set to false so the dot stays off.
     */
    public void hideRedDot(View redDotView, String hasNewKey) {
        if (redDotView.getVisibility() == View.VISIBLE) {
            redDotView.setVisibility(View.INVISIBLE);
            SharedPreferenceUtil.saveBooleanParam("red_dot_file", this, hasNewKey, false);
        }
    }

    /**
     * Hides the settings dot only when the show_share_red_dot preference is false.
     */
    public void hideShareRedDot() {
        if (settingRedDot != null && settingRedDot.getVisibility() == View.VISIBLE
                && !SharedPreferenceUtil.getBooleanParam(this, "show_share_red_dot",
                false)) {
            settingRedDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // All tabs are reset to unselected first, then the clicked one is selected and made
        // unclickable.
        menuId = view.getId();
        updateTabs();
        switch (view.getId()) {
            case R.id.test_tab:
                updateTab(testTab, null, MainMenu.TEST, true);
                // Parked results are shown before switching to the test tab.
                showPendingResult();
                tabHost.setCurrentTab(MainMenu.TEST.getValue());
                break;
            case R.id.rl_tab_history:
                updateTab(historyTab, historyTabLayout, MainMenu.HISTORY, true);
                tabHost.setCurrentTab(MainMenu.HISTORY.getValue());

                hideRedDot(historyRedDot, "show_history_red_dot");
                break;
            case R.id.rl_tab_tools:
                updateTab(toolsTab, null, MainMenu.TOOLS, true);
                tabHost.setCurrentTab(MainMenu.TOOLS.getValue());

                hideRedDot(toolsRedDot, "show_tools_red_dot");
                break;
            case R.id.rl_tab_setting:
                // The settings dot is not cleared here.
                updateTab(settingTab, settingTabLayout, MainMenu.SETTING, true);
                tabHost.setCurrentTab(MainMenu.SETTING.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * show pending test result or error result
     */
    private void showPendingResult() {
        // A parked result takes priority over a parked error. Each click shows at most one, so
        // with both parked, the error waits for the next click.
        if (pendingSpeedTestResult != null) {
            if (!TestResultSource.HISTORY.equals(pendingSpeedTestResult.getSource())) {
                runOnUiThread(() -> {
                    if (Cheater.getInstance().isShowInterstitialResultAd()) {
                        adInvocation.show(AdSceneType.INTERSTITIAL_RESULT, (AdListener) null);
                    }
                });
            }

            showTestResult(pendingSpeedTestResult);
            pendingSpeedTestResult = null;
        } else if (pendingErrorResult != null) {
            showTestError(pendingErrorResult);
            pendingErrorResult = null;
        }
    }

    private void updateTabs() {
        // History and settings pass their wrapper layouts, so their clickability is set on the
        // wrapper.
        updateTab(testTab, null, MainMenu.TEST, false);
        updateTab(historyTab, historyTabLayout, MainMenu.HISTORY, false);
        updateTab(toolsTab, toolsTabLayout, MainMenu.TOOLS, false);
        updateTab(settingTab, settingTabLayout, MainMenu.SETTING, false);
    }

    private void updateTab(TextView tab, View parentTab, MainMenu tabMenu, boolean selected) {
        if (tab == null || tabMenu == null) return;

        Drawable d =
                getResources().getDrawable(selected ? tabMenu.getPressedDrawableResId() : tabMenu
                        .getNormalDrawableResId());
        int textColor = selected ? tabMenu.getPressedTextColorId() : tabMenu
                .getNormalTextColorId();
        // setCompoundDrawables needs bounds; intrinsic size keeps the icon at its natural size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        tab.setCompoundDrawables(null, d, null, null);
        tab.setTextColor(getResources().getColor(textColor));
        // A selected tab is unclickable, so clicking it again does nothing.
        if (parentTab != null) {
            parentTab.setClickable(!selected);
        } else {
            tab.setClickable(!selected);
        }
    }

    /**
     * Ignores null data and updates that arrive before the service is bound. It parses the data's
     * text into a state and posts the handling to messageHandler, so the change is handled on the
     * main thread.
     */
    private class SpeedTestObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            if (data != null) {
                if (speedTestService == null) {
                    return;
                }
                int state = SpeedTestUtils.parseInteger(data.toString());
                messageHandler.post(() -> onSpeedTestStateChanged(state));
            }
        }
    }

    /**
     * 响应 SystemBroadcastReceiver 通知的状态变化
     *
     * @param state 当前状态
     */
    private void onSpeedTestStateChanged(int state) {
        // Example: state 1 followed by 2 calls onSwitchNetwork; 0 then 2, or 2 then 2, does not.
        // States other than 0, 1 and 2 change no view but are still recorded.
        switch (state) {
            case 0:
                // State 0 also clears the application-wide connection flag.
                SpeedTestApplication.networkConnected = false;
                testFragment.showNoNetView();
                break;
            case 1:
                testFragment.showNetworkInfo();
                break;
            case 2:
                testFragment.showNetworkInfo();
                if (lastTestState == 1) {
                    testFragment.onSwitchNetwork();
                }
                break;
        }

        lastTestState = state;
    }

    /**
     * Broadcasts with no tag, or with a tag equal to TAG, pass through; any other tag is dropped.
     */
    public class TestResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            if (!TextUtils.isEmpty(tag) && !TextUtils.equals(tag, TAG)) {
                return;
            }
            LogUtil.d(TAG, "=========>tag:" + tag);
            // If the fragment is not bound but a test is running, the test is stopped and a report
            // with code 1 is sent.
            if (testFragment == null) {
                // testFragment 为空，但测速未停止
                if (speedTestService != null && speedTestService.isTesting()) {
                    // 停止测速
                    speedTestService.stopTest();

                    ErrorReporter.sendReport(1, "speedTestFragment is null");
                }

                return;
            }
            String action = intent.getAction();

            // Either "done" action sets the detection flag; every broadcast that passes, including
            // these, is forwarded to the fragment.
            if ("detect_download_speed_done".equals(action) ||
                    "detect_upload_speed_done".equals(action)) {
                SpeedTestApplication.getInstance().speedDetected = true;
            }

            testFragment.onBroadcast(intent);
        }
    }

    private void updateRedDots() {
        // Indices 1 to 3 follow the order tabs are added in initViews.
        showRedDotIfNeeded(1, historyRedDot, "show_history_red_dot");
        showRedDotIfNeeded(2, toolsRedDot, "show_tools_red_dot");
        showRedDotIfNeeded(3, settingRedDot, "show_share_red_dot");
    }

    private void showPermissionDeniedDialog() {
        // Both buttons dismiss the dialog unless the activity is finishing; the positive button
        // also opens the app's system settings page.
        DialogInterface.OnClickListener dialogOnClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (SpeedTestActivity.this.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (SpeedTestActivity.this.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                    Navigator.navigateAppDetailsSetting(SpeedTestActivity.this);
                    break;
            }
        };
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_request_permission_title))
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(getString(R.string.dialog_request_permission_msg))
                        .setPositiveButton(getString(R.string.settings), dialogOnClick)
                        .setNegativeButton(getString(R.string.cancel), dialogOnClick);
        builder.show();
    }
}
