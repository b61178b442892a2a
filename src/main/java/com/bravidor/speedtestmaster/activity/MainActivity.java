/*
 * Runs the app's main screen: a tab host of test, optional history, tools and settings fragments
 * driven by a bottom navigation bar, plus an overlay container (Se) that stacks result and
 * error-diagnosis fragments on top. onCreate sets everything up in a fixed order: views, tabs,
 * receivers and service binding, test config, startup tasks, LiveData observers, the launch
 * intent, then background jobs. When the bound SpeedTestService connects, the fragment tagged
 * "test" is looked up, retrying every 200 ms through the handler, and is handed the service;
 * connectivity events are then forwarded to it. Results, errors, rating requests and finish flags
 * arrive through UIRepository LiveData, and each observer posts a reset value so a value is
 * handled once; results marked as background are held until item Ea is selected. Missing
 * permissions are requested one at a time from the pendingPermissions queue, with a rationale
 * dialog after a first denial.
 */
package com.bravidor.speedtestmaster.activity;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.google.android.material.badge.BadgeDrawable;
import com.synerix.android.purchase.PurchaseAgent;
import com.synerix.android.purchase.billing.BillingRepository;
import com.synerix.android.versioncontrol.AppUpgradeChecker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.base.Cheater;
import com.bravidor.speedtestmaster.base.Navigator;
import com.bravidor.speedtestmaster.base.TestStartSourceType;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.UrlCtrlUtil;
import com.bravidor.speedtestmaster.base.back.BackHandlerHelper;
import com.bravidor.speedtestmaster.base.broadcast.LocaleChangedReceiver;
import com.bravidor.speedtestmaster.bean.Rating;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.core.fancy.FastComUrlFetcher;
import com.bravidor.speedtestmaster.dialog.AdExitDialog;
import com.bravidor.speedtestmaster.fragment.SettingsFragment;
import com.bravidor.speedtestmaster.fragment.SpeedTestFragment;
import com.bravidor.speedtestmaster.history.HistoryFragment;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PremiumStatus;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.premium.PurchaseGuide;
import com.bravidor.speedtestmaster.rating.RatingPolicy;
import com.bravidor.speedtestmaster.report.ErrorReporter;
import com.bravidor.speedtestmaster.result.AutoDiagnoseFragment;
import com.bravidor.speedtestmaster.result.ResultDetailFragment;
import com.bravidor.speedtestmaster.result.base.SpeedTestErrorResult;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.result.base.TestResultSource;
import com.bravidor.speedtestmaster.service.PushJobService;
import com.bravidor.speedtestmaster.toolbox.base.ConnectionStateEvent;
import com.bravidor.speedtestmaster.toolbox.base.NetworkState;
import com.bravidor.speedtestmaster.toolbox.ToolsFragment;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.CommonUtils;
import com.bravidor.speedtestmaster.utils.FileOperationUtils;
import com.bravidor.speedtestmaster.utils.HistoryUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.OnlineConfig;
import com.bravidor.speedtestmaster.utils.PermissionUtil;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.MyTabHost;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ratingprompt.DefaultRatingPrompt;
import ratingprompt.RatingPrompt;

import launch.hook.LaunchHook;

import prelaunch.process.ActivityPreprocessor;

/**
 * Owns the service binding and both runtime receivers for its whole life; onDestroy releases
 * whichever of them were set up.
 */
public class MainActivity extends BaseActivity
{
    /**
     * Also the only non-empty broadcast "tag" that TestResultReceiver accepts, besides an empty
     * tag.
     */
    private static final String TAG = "MainActivity";

    /**
     * Saved as 1 only when the overlay container is visible; when the key is absent, getInt
     * returns 0 and the visibility is left alone on restore.
     */
    private static final String TEST_RESULT_VISIBILITY_KEY = "test_result_visibility";

    /**
     * Sent by attachTestFragment with a 200 ms delay while the "test" fragment cannot be found, so
     * the lookup repeats until it succeeds.
     */
    private static final int MSG_SHOW_TEST_FRAGMENT = 101;

    private static final int MSG_FINISH_ACTIVITY = 102;

    /**
     * A denied result with this code goes through the once-a-day settings dialog check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ALL_PERMISSIONS = 1542;

    /**
     * Used by requestPermission for single-permission requests, whose results drive the
     * pendingPermissions queue.
     */
    private static final int REQUEST_CODE_SEQUENTIAL_PERMISSION = 1838;

    /**
     * Static so it can be read without an instance; true from onStop until the next onStart.
     */
    public static boolean isStopped = false;

    /**
     * Built with handleMessage as its callback and created during construction of the activity, so
     * messages run on that thread's looper.
     */
    private final Handler handler = new Handler(this::handleMessage);

    private ServiceConnection serviceConnection;

    /**
     * Null until onServiceConnected; isTestRunning and the connection-state observer check it
     * before use.
     */
    private SpeedTestService speedTestService;

    private TestResultReceiver testResultReceiver;

    private LocaleChangedReceiver localeChangedReceiver;

    /**
     * Filled in only by attachTestFragment from the fragment tagged "test"; until then it is null,
     * and callers check it.
     */
    private SpeedTestFragment testFragment;

    /**
     * Kept after the first build so later calls re-show the same dialog instead of stacking new
     * ones.
     */
    private AlertDialog upgradeDialog;

    /**
     * The latest rationale dialog; it is dismissed before another one is built, so only one is on
     * screen.
     */
    private AlertDialog permissionDialog;

    private RatingPrompt ratingHelper;

    private MyTabHost tabHost;

    private BottomNavigationView bottomNavigationView;

    private FrameLayout fragmentContainer;

    /**
     * Holds at most one background result until showPendingResult runs; a newer background result
     * overwrites an older one.
     */
    private SpeedTestResult pendingResult;

    /**
     * Same holding rule as pendingResult, but for errors; it is shown only when no pendingResult
     * is waiting.
     */
    private SpeedTestErrorResult pendingErrorResult;

    /**
     * Last state passed to onConnectionChanged; null before the first event, so a first WIFI event
     * is not treated as a switch from mobile.
     */
    private NetworkState networkType;

    /**
     * Queue of permissions still to ask for; the head is the one being requested, and each entry
     * is removed once its result is handled.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // The helper gets the first chance to consume back; only when nothing consumes it does the
        // exit dialog appear, and that dialog's callback minimizes the task rather than finishing
        // it.
        if (!BackHandlerHelper.handleBackPress(this)) {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both run before super.onCreate, so they act before the base class and the framework set
        // the activity up.
        ActivityPreprocessor.process(this);
        LaunchHook.attach(this);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Ads are initialised only when showIfNeeded returns false (no purchase guide was shown)
        // and the user is not premium; because of short-circuiting, isPremium is checked only when
        // no guide appeared.
        if (!PurchaseGuideActivity.Companion.showIfNeeded(this)
                && !PremiumStatus.INSTANCE.isPremium()) {
            AdManager.AdV3Initializer.init();
        }
        // The sequential permission flow is skipped entirely in limited mode or when the channel
        // disables permission requests.
        if (!AppChannel.isLimitedMode() && !AppChannel.isPermissionRequestDisabled()) {
            requestRequiredPermissions();
        }
        AppUtil.logEvent("launch");
        // The layout must be set before initViews finds the views, and initViews must run before
        // setupTabs and registerReceivers because both use tabHost or later reach views through
        // the service callback.
        setContentView(R.layout.R);
        initViews();
        setupTabs();
        // This also binds SpeedTestService; the connection callback later attaches the test
        // fragment asynchronously.
        registerReceivers();
        initConfig();
        CommonUtils.showConsentInfoDialog(this);
        initStartupTasks();
        // Observers use this activity as lifecycle owner, so values are delivered only while it is
        // at least started.
        observeUiData();
        // Handled after views and observers exist, because an "auto_speed_test" action clicks
        // navigation item Ea and posts to the retest LiveData.
        handleIntent(getIntent());
        scheduleBackgroundJobs();
        if (!AppChannel.isLimitedMode()) {
            // Queries product details only outside limited mode; onResume applies the same rule to
            // its purchase query.
            initPurchaseSdk();
        }
    }


    @Override
    public void onDestroy()
    {
        tabHost.clearAllTabs();
        // Drops any pending MSG_SHOW_TEST_FRAGMENT retry, so attachTestFragment cannot run after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The null checks cover the case where onCreate ended before registerReceivers set these
        // fields.
        if (testResultReceiver != null) unregisterReceiver(testResultReceiver);
        if (localeChangedReceiver != null) unregisterReceiver(localeChangedReceiver);
        if (serviceConnection != null) unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance routes a new launch intent through the same extras handling as
        // onCreate.
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment in the overlay container gets every permission result first, whatever the
        // request code.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Se);
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ALL_PERMISSIONS) {
            if (SpeedTestUtils.isAllPermissionsGranted(grantResults)) {
                AppUtil.logEvent("permission_request_success");
            } else {
                AppUtil.logEvent("permission_request_fail");
                // A stored 0 means no time was recorded: the first denial only records the time
                // and shows nothing. Later denials show the settings dialog only when isSameDay
                // reports a different day, and they record the new time, so the dialog appears at
                // most once per day.
                long lastShowTime = SharedPreferenceUtil.getLongParam(this, "last_show_permission_time");
                if (lastShowTime == 0) {
                    SharedPreferenceUtil.saveLongParam(this, "last_show_permission_time", System.currentTimeMillis());
                } else {
                    if (!SpeedTestUtils.isSameDay(lastShowTime, System.currentTimeMillis())) {
                        SharedPreferenceUtil.saveLongParam(this, "last_show_permission_time", System.currentTimeMillis());
                        showPermissionSettingsDialog();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SEQUENTIAL_PERMISSION) {
            // Using the shorter length keeps both array reads in bounds; an empty result array
            // runs no iteration and leaves the queue unchanged.
            int length = Math.min(permissions.length, grantResults.length);
            for (int i = 0; i < length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                // Granted permissions advance the queue. A denial of a still-queued permission
                // that can show a rationale removes it and opens the rationale dialog. Anything
                // else, such as a second denial after the rationale, counts as handled so the
                // queue moves on.
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    onPermissionHandled(permission);
                } else if (pendingPermissions.contains(permission)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // Removing it here means that if the rationale's confirm button leads to
                    // another denial, the check above fails and the permission is skipped, so the
                    // rationale shows at most once per permission.
                    pendingPermissions.remove(permission);
                    showPermissionDeniedDialog(permission);
                } else {
                    onPermissionHandled(permission);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d(TAG, "======>onRestoreInstanceState");
        // Restores only the overlay container's visibility; the fragments inside it are restored
        // by the fragment manager.
        if (savedInstanceState.getInt(TEST_RESULT_VISIBILITY_KEY) == 1) {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: sends any queued error report, re-shows saved badges and the
        // verification dialog.
        ErrorReporter.sendPendingReport();
        updateRedDots();
        CommonUtils.showVerificationDialog(this);
        if (!AppChannel.isLimitedMode()) {
            BillingRepository billing = PurchaseAgent.INSTANCE.getBillingRepository();
            // The billing repository may not exist yet, in which case the purchase refresh is
            // skipped for this resume.
            if (billing != null) billing.queryPurchases(null);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "======>onSaveInstanceState");
        // Writes the key only when the overlay is showing, which matches the restore side reading
        // 1 as visible.
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            outState.putInt(TEST_RESULT_VISIBILITY_KEY, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    /**
     * The item's order is used as the tab index, so menu order must match the tab order added in
     * setupTabs; for example, an item with order 2 selects the third tab. Item Ea also shows any
     * held result, and Da and Ga clear their badges and persist that.
     */
    private boolean onNavItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.Ea) {
            showPendingResult();
        } else if (i == R.id.Da) {
            clearRedDot(i, "show_history_red_dot", true);
        } else if (i == R.id.Ga) {
            clearRedDot(i, "show_tools_red_dot", true);
        }
        tabHost.setCurrentTab(item.getOrder());
        // Returning true lets the navigation bar mark the item as selected.
        return true;
    }

    private boolean handleMessage(@NonNull Message msg)
    {
        int i = msg.what;
        // Every message is reported as handled, including codes not listed here.
        if (i == MSG_SHOW_TEST_FRAGMENT) {
            attachTestFragment();
        } else if (i == MSG_FINISH_ACTIVITY) {
            finish();
        }
        return true;
    }

    private static void showInterstitialAd()
    {
        // The interstitial shows only when the Cheater singleton's result-ad flag is on.
        if (Cheater.getInstance().isShowInterstitialResultAd()) {
            AdManager.AdV3Initializer.showInterstitial();
        }
    }

    /**
     * The close icon gives up on this permission without asking again and moves on to the next
     * queued one.
     */
    private void onRationaleDismissed(AlertDialog dialog, String permission, View v) {
        dialog.dismiss();
        onPermissionHandled(permission);
    }

    /**
     * The confirm button asks the system again for the same permission that the rationale
     * described.
     */
    private void onRationaleConfirmed(AlertDialog dialog, boolean locationPermission, View v) {
        dialog.dismiss();
        if (locationPermission) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            requestPermission(Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Both buttons do nothing once the activity is finishing; positive also opens the app's
     * details settings screen.
     */
    private void onPermissionDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                if (!isFinishing()) {
                    dialog.dismiss();
                    Navigator.navigateAppDetailsSetting(MainActivity.this);
                }
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    private void onUpgradeDialogClick(DialogInterface dialog, int which) {
        // Logs the click and passes the "tool_ping" action string to UrlCtrlUtil to process.
        AppUtil.logEvent("Upgrade_Dialog_Click");
        UrlCtrlUtil.processAction(MainActivity.this, "tool_ping");
    }

    private static void showInterstitialAdForResult()
    {
        if (Cheater.getInstance().isShowInterstitialResultAd()) {
            AdManager.AdV3Initializer.showInterstitial();
        }
    }

    /**
     * Maps the Da, Ga and Fa item ids to their preference keys; any other id gets an empty key,
     * which updateRedDots skips.
     */
    private String getRedDotKey(int id) {
        String key = "";
        if (id == R.id.Da) {
            key = "show_history_red_dot";
        } else if (id == R.id.Ga) {
            key = "show_tools_red_dot";
        } else if (id == R.id.Fa) {
            key = "show_share_red_dot";
        }
        return key;
    }

    /**
     * Acts only if a badge already exists and is visible; pass false for updatePref when the
     * caller has already written the preference.
     */
    private void clearRedDot(int id, String key, boolean updatePref) {
        Drawable drawable = bottomNavigationView.getBadge(id);
        if (drawable != null && drawable.isVisible()) {
            setBadgeVisible(id, false);
            if (updatePref) {
                SharedPreferenceUtil.saveBooleanParam("red_dot_file", this, key, false);
            }
        }
    }

    /**
     * Schedules job 1004 to run PushJobService after at least 100 ms; JobScheduler replaces a
     * pending job with the same id, so repeat launches do not pile up jobs.
     */
    private void scheduleBackgroundJobs() {
        try {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                JobInfo info = new JobInfo.Builder(1004,
                        new ComponentName(this, PushJobService.class))
                        .setMinimumLatency(100)
                        .build();
                scheduler.schedule(info);
            }
            // Each monitor service is restarted only if its preference was turned on; both default
            // to off.
            if (BaseSharedPreferencesUtil.getBoolean("speed_monitor_enable", false)) {
                UrlCtrlUtil.startSpeedMonitorService(this);
            }
            if (BaseSharedPreferencesUtil.getBoolean("traffic_monitor_enable", false)) {
                UrlCtrlUtil.startTrafficMonitorService(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Unit so it fits the Kotlin callback type AdExitDialog takes; with false,
     * moveTaskToBack moves the task only when this activity is the root of its task.
     */
    private Unit minimizeApp() {
        moveTaskToBack(false);
        return null;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String logEvent = null;
        // A non-empty log_event extra is logged as an analytics event before the action is
        // handled.
        if (intent.hasExtra("log_event")) {
            logEvent = intent.getStringExtra("log_event");
            if (!TextUtils.isEmpty(logEvent)) {
                AppUtil.logEvent(logEvent);
            }
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String clickAction = bundle.getString("click_action");
            // "auto_speed_test" starts a retest tagged with the notification source; any other
            // non-empty action goes to UrlCtrlUtil, and a missing action does nothing.
            if (TextUtils.equals(clickAction, "auto_speed_test")) {
                startRetest(TestStartSourceType.NOTIFICATION.getValue());
            } else if (!TextUtils.isEmpty(clickAction)) {
                UrlCtrlUtil.processAction(this, clickAction);
            }
        }
    }

    private void showExitDialog() {
        new AdExitDialog(this, this::minimizeApp).show();
    }

    /**
     * Results that came while the test page was detached are held until the test tab is selected;
     * others are shown immediately. The LiveData is then reset to null so the same result is not
     * replayed to a new observer, and null values are ignored.
     */
    private void onTestResult(SpeedTestResult result)
    {
        if (result != null) {
            if (result.isInBackground()) {
                pendingResult = result;
            } else {
                // Results opened from history do not trigger the interstitial; fresh test results
                // do.
                if (!TestResultSource.HISTORY.equals(result.getSource())) {
                    runOnUiThread(MainActivity::showInterstitialAdForResult);
                }
                // The test fragment's onResume is called directly so it refreshes under the
                // overlay before the result fragment is shown.
                if (testFragment != null && testFragment.isAdded()) {
                    testFragment.onResume();
                }
                showResultFragment(result);
            }
            // postValue is asynchronous, so the observer later receives null, which the guard
            // above ignores.
            UIRepository.getShowTestResult().postValue(null);
        }
    }

    /**
     * Errors that came while the test page was detached wait for the test tab; others are shown at
     * once. The value is cleared after handling so it fires only once.
     */
    private void onErrorResult(SpeedTestErrorResult errorResult)
    {
        if (errorResult != null) {
            if (errorResult.isInBackground()) {
                pendingErrorResult = errorResult;
            } else {
                if (testFragment != null && testFragment.isAdded()) {
                    testFragment.onResume();
                }
                showErrorFragment(errorResult);
            }
            UIRepository.INSTANCE.getErrorResult().postValue(null);
        }
    }

    /**
     * Shows the rating prompt only if the user has not rated yet, then clears the value so it
     * fires once per posted rating.
     */
    private void onRatingResult(Rating rating)
    {
        if (rating != null) {
            if (!RatingPolicy.getInstance().hasRated()) {
                showRatingDialog();
            }
            UIRepository.INSTANCE.getRating().postValue(null);
        }
    }

    /**
     * A true flag sends users without premium access to PremiumActivity from the homepage entrance
     * and records when the guide was shown; the flag is then reset to false so it does not fire
     * again.
     */
    private void onTestFinished(Boolean isFinished)
    {
        if (isFinished) {
            if (!PremiumStatus.INSTANCE.hasPremiumAccess()) {
                PremiumActivity.start(MainActivity.this, PurchaseEntrance.HOMEPAGE.getValue());
                PurchaseGuide.Companion.getInstance().recordLastShowTime(MainActivity.this);
            }
            UIRepository.INSTANCE.getTestFinishFlag().postValue(false);
        }
    }

    private void observeUiData() {
        // Each handler below consumes its value and posts a neutral value back (null or false),
        // which its own guard then ignores.
        UIRepository.getShowTestResult().observe(this, this::onTestResult);
        UIRepository.INSTANCE.getErrorResult().observe(this, this::onErrorResult);
        UIRepository.INSTANCE.getRating().observe(this, this::onRatingResult);
        UIRepository.INSTANCE.getTestFinishFlag().observe(this, this::onTestFinished);
        UIRepository.getAutoSpeedTest().observe(this, this::onAutoSpeedTestRequested);
        UIRepository.INSTANCE.getNavigateTabTools().observe(this, this::onNavigateToolsTab);
        UIRepository.getHideSettingRedDot().observe(this, this::onHideSettingRedDot);
    }

    /**
     * Empty or null sources are ignored, which is also what the reset below posts, so the reset
     * cannot start a second test.
     */
    private void onAutoSpeedTestRequested(String source) {
        if (!TextUtils.isEmpty(source)) {
            startRetest(source);
            UIRepository.getAutoSpeedTest().postValue(null);
        }
    }

    private void onNavigateToolsTab(Boolean isTabTools) {
        if (isTabTools) {
            // A simulated click goes through onNavItemSelected, so it switches the tab and clears
            // the tools badge as a user tap would.
            bottomNavigationView.findViewById(R.id.Ga).performClick();
            UIRepository.INSTANCE.getNavigateTabTools().postValue(false);
        }
    }

    private void onHideSettingRedDot(Boolean isHidden) {
        if (isHidden) {
            // The preference is cleared here unconditionally, so clearRedDot is told not to write
            // it again; it only hides a badge that is visible.
            SharedPreferenceUtil.saveBooleanParam("red_dot_file", this, "show_share_red_dot", false);
            clearRedDot(R.id.Fa, "show_share_red_dot", false);
            UIRepository.getHideSettingRedDot().postValue(false);
        }
    }

    private void startRetest(String source)
    {
        // A request made while a test runs is dropped, not queued.
        if (isTestRunning()) {
            return;
        }
        // The overlay is cleared and item Ea clicked so the test tab is showing before the retest
        // source is posted.
        removeResultFragment();
        bottomNavigationView.findViewById(R.id.Ea).performClick();
        UIRepository.getRetest().postValue(source);
    }

    private void resetTestFragment()
    {
        // Only refreshes the premium icon, and does nothing when the test fragment has not been
        // found yet.
        if (testFragment != null) {
            testFragment.refreshPremiumIcon();
        }
    }

    private void removeResultFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.Se);
        if (f != null) {
            // commitAllowingStateLoss lets the removal go through even after state has been saved,
            // for example when triggered by a notification intent.
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    private void onConnectionChanged(NetworkState state) {
        if (testFragment == null) {
            return;
        }
        // Only a move from NETWORK_MOBILE to NETWORK_WIFI calls onSwitchNetwork: with the events
        // MOBILE then WIFI, the second one shows network info and then signals the switch. Other
        // states still update networkType below.
        switch (state) {
            case NETWORK_WIFI: {
                testFragment.showNetworkInfo();
                if (networkType == NetworkState.NETWORK_MOBILE) {
                    testFragment.onSwitchNetwork();
                }
            }
            break;
            case NETWORK_MOBILE: {
                testFragment.showNetworkInfo();
            }
            break;
            case NETWORK_NONE: {
                testFragment.showNoNetView();
            }
            break;
            default: {
            }
            break;
        }
        networkType = state;
    }

    private void observeConnectionState() {
        // The monitor is started before observing so connection events begin flowing into
        // UIRepository.
        enableConnectionStateMonitor();
        UIRepository.INSTANCE.getConnectionState().observe(this, new Observer<ConnectionStateEvent>() {
            @Override
            public void onChanged(ConnectionStateEvent event) {
                NetworkState state = event.getState();
                // Events are ignored until the service is bound, since attachTestFragment runs
                // only after binding.
                if (speedTestService != null) {
                    onConnectionChanged(state);
                }
            }
        });
    }

    public boolean isTestRunning() {
        // False before the service binds, so retests and broadcast handling treat that period as
        // idle.
        return speedTestService != null && speedTestService.isTesting();
    }

    private void showPendingResult()
    {
        // A held result wins over a held error: if both are waiting, the error stays held until
        // the next selection of item Ea.
        if (pendingResult != null) {
            if (!TestResultSource.HISTORY.equals(pendingResult.getSource())) {
                runOnUiThread(MainActivity::showInterstitialAd);
            }
            showResultFragment(pendingResult);
            pendingResult = null;
        } else if (pendingErrorResult != null) {
            showErrorFragment(pendingErrorResult);
            pendingErrorResult = null;
        }
    }

    private void showErrorFragment(SpeedTestErrorResult errorResult) {
        Fragment fragment = new AutoDiagnoseFragment();
        Bundle bundle = new Bundle();
        // The error source goes in as its enum ordinal, so the reading side must map it back with
        // the same enum order.
        bundle.putInt("test_error_type", errorResult.getErrorSource().ordinal());
        fragment.setArguments(bundle);
        // Errors held from the background skip the custom animations; showFragment animates only
        // when the flag is false.
        showFragment(fragment, errorResult.isInBackground());
    }

    private void showResultFragment(SpeedTestResult testResult)
    {
        Fragment fragment = new ResultDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("record", testResult.getRecord());
        // The "history" key is present only for history results and holds the ordinal of that
        // source; "is_network_switched" carries isShared().
        if (TestResultSource.HISTORY.equals(testResult.getSource())) {
            bundle.putInt("history", testResult.getSource().ordinal());
        }
        bundle.putBoolean("is_network_switched", testResult.isShared());
        fragment.setArguments(bundle);
        showFragment(fragment, testResult.isInBackground());
    }

    private void showFragment(Fragment fragment, boolean addAnimation) {
        if (fragment == null) {
            return;
        }
        // The container is made visible before the transaction; onSaveInstanceState relies on this
        // visibility to record that the overlay is showing.
        fragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // When set, the four animations cover enter, exit, pop-enter and pop-exit, so going back
        // animates the same way.
        if (!addAnimation) {
            ft.setCustomAnimations(R.anim.o,
                    R.anim.p, R.anim.o,
                    R.anim.p);
        }
        // Each fragment goes on the back stack under its class's simple name, so back pops it off
        // the overlay.
        ft.replace(R.id.Se, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void setBadgeVisible(int id, boolean visible) {
        // Creates the badge on first use and sets its color on every call, whether showing or
        // hiding it.
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(id);
        badge.setBackgroundColor(ContextCompat.getColor(this, R.color.pc));
        badge.setVisible(visible);
    }

    private void checkUpgradeDialog() {
        String noticeSwitch = OnlineConfig.getString("upgrade_feature_boot");
        // Only the exact online value "YES" enables this check; any other value, or none, skips
        // it.
        if (TextUtils.equals(noticeSwitch, "YES")) {
            if (BaseSharedPreferencesUtil.isRegularUser()
                    && BaseSharedPreferencesUtil.getBoolean("upgrade_dialog", true)) {
                // The flag defaults to true and is cleared before showing, so each regular user
                // sees this dialog at most once.
                BaseSharedPreferencesUtil.putBoolean("upgrade_dialog", false);
                showUpgradeDialog();
            }
        }
    }

    private void showRatingDialog()
    {
        // The prompt object is created lazily on first use and reused after that; "A" is passed as
        // given.
        if (ratingHelper == null) {
            ratingHelper = new DefaultRatingPrompt();
        }
        ratingHelper.maybeShow(this, "A");
    }

    private void showUpgradeDialog() {
        if (isFinishing()) {
            return;
        }
        // A dialog that was built before is shown again if hidden, and nothing is logged for the
        // repeat.
        if (upgradeDialog != null) {
            if (!upgradeDialog.isShowing()) {
                upgradeDialog.show();
            }
            return;
        }
        AppUtil.logEvent("Show_Upgrade_Dialog");
        View root = getLayoutInflater().inflate(R.layout.d2, null);
        upgradeDialog = new AlertDialog.Builder(this)
                .setView(root)
                .setPositiveButton(android.R.string.ok, this::onUpgradeDialogClick)
                .setNegativeButton(R.string.C1, null)
                .show();
    }

    /**
     * The online version service named a version: AppUpgradeChecker offers it once when it is
     * newer than the installed one.
     */
    private void showAppUpgradeDialog(Long onlineVersionCode) {
        android.app.AlertDialog dialog = AppUpgradeChecker.INSTANCE.createUpgradeDialog(this);
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    private void inflateBottomMenu() {
        // Uses the same HistoryUtils check as setupTabs, so the menu items line up with the tab
        // indices.
        if (HistoryUtils.isShowHistoryTab()) {
            bottomNavigationView.inflateMenu(R.menu.a);
        } else {
            bottomNavigationView.inflateMenu(R.menu.b);
        }
    }

    /**
     * Tab indices are: with history, 0 test, 1 history, 2 tools, 3 setting; without it tools is 1
     * and setting 2. Tab 0 is selected first.
     */
    private void setupTabs() {
        tabHost.setup(this, getSupportFragmentManager(), R.id.Db);
        tabHost.addTab(tabHost.newTabSpec("test").setIndicator("Test"),
                SpeedTestFragment.class, null);
        if (HistoryUtils.isShowHistoryTab()) {
            tabHost.addTab(tabHost.newTabSpec("history").setIndicator("History"),
                    HistoryFragment.class, null);
        }
        tabHost.addTab(tabHost.newTabSpec("tools").setIndicator("Tools"),
                ToolsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("setting").setIndicator("Setting"),
                SettingsFragment.class, null);
        tabHost.setCurrentTab(0);
    }

    private void registerReceivers() {
        testResultReceiver = new TestResultReceiver();
        // Registered as not exported, so only broadcasts from this app reach the test result
        // receiver.
        ContextCompat.registerReceiver(this, testResultReceiver, SpeedTestUtils.getIntentFilter(),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        localeChangedReceiver = new LocaleChangedReceiver();
        // The overload taking an export flag is used on API 33 and up; older releases use the
        // plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Once bound, the service is stored and the test fragment is attached to it; a
                // disconnect leaves speedTestService as it was.
                speedTestService = ((SpeedTestService.LocalBinder) service).getService();
                attachTestFragment();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intentService = new Intent(getApplicationContext(), SpeedTestService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, and it is unbound in
        // onDestroy.
        bindService(intentService, serviceConnection, BIND_AUTO_CREATE);
    }

    private void initConfig() {
        LogUtil.d(TAG, "initConfig");
        try {
            LogUtil.d(TAG, "setSpeedTestConfigJson from local");
            // Loads and parses the test URL config at startup; a parse failure is printed and does
            // not stop launch.
            String config = SpeedTestApplication.getInstance2().getRemoteTestConfig();
            SpeedTestApplication.getInstance2().parseTestUrlsConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPurchaseSdk() {
        BillingRepository billing = PurchaseAgent.INSTANCE.getBillingRepository();
        if (billing != null) billing.querySkuDetails();
    }

    private void initStartupTasks() {
        checkUpgradeDialog();
        // The observer receives the online version code; the dialog is shown only when the checker
        // builds one and the activity is not finishing.
        AppUpgradeChecker.INSTANCE.getOnlineVersionCodeData().observe(this, this::showAppUpgradeDialog);
        FastComUrlFetcher.getInstance().loadUrls();
        resetTestFragment();
        // The cache is cleared only when FileOperationUtils reports that it should be.
        if (FileOperationUtils.isClearCache()) {
            FileOperationUtils.clearCache();
        }
    }

    private void initViews() {
        tabHost = findViewById(R.id.xe);
        bottomNavigationView = findViewById(R.id.H2);
        fragmentContainer = findViewById(R.id.Se);
        // The menu must be inflated before the selection listener is set, which both happen before
        // setupTabs.
        inflateBottomMenu();
        bottomNavigationView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        bottomNavigationView.setOnItemSelectedListener(this::onNavItemSelected);
    }

    private void attachTestFragment() {
        if (getSupportFragmentManager().findFragmentByTag("test") == null) {
            // The test tab fragment may not be attached yet; retry shortly.
            handler.sendEmptyMessageDelayed(MSG_SHOW_TEST_FRAGMENT, 200);
        } else {
            // Because this runs only after binding, the fragment receives a non-null service from
            // the connection callback.
            testFragment = (SpeedTestFragment) getSupportFragmentManager().findFragmentByTag("test");
            if (testFragment != null) {
                testFragment.setSpeedTestService(speedTestService);
                // A network type of 0 shows the no-network view; any other value shows the network
                // info.
                if (NetworkOperate.getNetworkType() == 0) {
                    testFragment.showNoNetView();
                } else {
                    testFragment.showNetworkInfo();
                }
            }
            // Connection-state observation starts only once the fragment is found, so
            // onConnectionChanged has a target.
            observeConnectionState();
        }
    }

    private void updateRedDots() {
        // Menu item positions are compared with the current tab index, relying on menu order
        // matching tab order; the current tab never gets a badge here.
        int checkedId = tabHost.getCurrentTab();
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            if (i != checkedId) {
                int id = bottomNavigationView.getMenu().getItem(i).getItemId();
                String key = getRedDotKey(id);
                if (!TextUtils.isEmpty(key)) {
                    boolean isShow = SharedPreferenceUtil.getBooleanParam("red_dot_file", this, key, false);
                    if (isShow) {
                        // Badges are only turned on here; hiding them is left to clearRedDot.
                        setBadgeVisible(id, true);
                    }
                }
            }
        }
    }

    private void requestPermission(String permission) {
        // An already granted permission skips the system request and advances the queue at once.
        if (PermissionUtil.INSTANCE.isPermissionGranted(permission)) {
            onPermissionHandled(permission);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_SEQUENTIAL_PERMISSION);
        }
    }

    private void showPermissionSettingsDialog() {
        // Both buttons share onPermissionDialogClick, which tells them apart by the which
        // argument.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.f3))
                .setIcon(R.mipmap.n0)
                .setMessage(getString(R.string.e3))
                .setPositiveButton(getString(R.string.v9), this::onPermissionDialogClick)
                .setNegativeButton(getString(R.string.C1), this::onPermissionDialogClick)
                .show();
    }

    private void showPermissionDeniedDialog(String permission) {
        if (isFinishing()) {
            return;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        final int title1;
        final int content1;
        // Fine location gets its own title and text; any other permission, in practice
        // READ_PHONE_STATE, uses the second pair.
        final boolean isLocationPermission = permission.equals(Manifest.permission.ACCESS_FINE_LOCATION);
        if (isLocationPermission) {
            title1 = R.string.f5;
            content1 = R.string.g5;
        } else {
            title1 = R.string.o8;
            content1 = R.string.p8;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the close icon or the confirm button dismisses it, and each one
        // decides the queue's next step.
        dialog.setCancelable(false);
        View root = View.inflate(this, R.layout.A1, null);
        dialog.setView(root);
        View close1 = root.findViewById(com.internet.speedtest.check.wifi.meter.R.id.ivClose);
        close1.setOnClickListener(v -> onRationaleDismissed(dialog, permission, v));
        TextView content = root.findViewById(R.id.Vg);
        content.setText(content1);
        TextView title = root.findViewById(R.id.Wg);
        title.setText(title1);
        root.findViewById(R.id.Nf).setOnClickListener(v -> onRationaleConfirmed(dialog, isLocationPermission, v));
        permissionDialog = dialog;
        dialog.show();
    }

    private void onPermissionHandled(String permission) {
        // Removing a permission that is absent is a no-op, so a repeated call for the same
        // permission is harmless.
        pendingPermissions.remove(permission);
        if (pendingPermissions.isEmpty()) {
            // An empty queue marks the request flow as done through the "request_permissions"
            // preference; otherwise the new head is requested.
            BaseSharedPreferencesUtil.putBoolean("request_permissions", false);
        } else {
            requestPermission(pendingPermissions.get(0));
        }
    }

    private void requestRequiredPermissions() {
        // When both are missing, the queue is [READ_PHONE_STATE, ACCESS_FINE_LOCATION], so phone
        // state is asked first and location follows from onPermissionHandled.
        if (PermissionActivity.shouldRequestPermissions()) {
            PermissionUtil permissionUtil = PermissionUtil.INSTANCE;
            if (!permissionUtil.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!permissionUtil.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!pendingPermissions.isEmpty()) {
                requestPermission(pendingPermissions.get(0));
            } else {
                // Nothing is missing, so the flow is marked done at once without any dialog.
                BaseSharedPreferencesUtil.putBoolean("request_permissions", false);
            }
        }
    }

    /**
     * Receives test progress broadcasts registered with SpeedTestUtils' filter and forwards them
     * to the test fragment.
     */
    public class TestResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            // Broadcasts with no tag, or with this activity's tag, are handled; a broadcast with
            // any other tag is ignored.
            if (TextUtils.isEmpty(tag) || TextUtils.equals(tag, TAG)) {
                LogUtil.d(TAG, "=========>tag:" + tag);
                // With no fragment to show progress, a running test is cancelled and reported
                // instead of continuing unseen.
                if (testFragment == null) {
                    if (isTestRunning()) {
                        speedTestService.cancelTests();
                        ErrorReporter.sendReport(1, "speedTestFragment is null");
                    }
                    return;
                }
                String action = intent.getAction();
                // Finishing a download or an upload phase flags the history for refresh before the
                // fragment sees the intent.
                boolean isHistoryChanged = "detect_download_speed_done".equals(action)
                        || "detect_upload_speed_done".equals(action);
                if (isHistoryChanged) {
                    UIRepository.getUpdateHistory().postValue(true);
                }
                testFragment.onBroadcast(intent);
            }
        }
    }
}
