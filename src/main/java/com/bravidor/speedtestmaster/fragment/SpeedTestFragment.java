/*
 * Drives the main speed-test screen: it starts a test after a permission and usage-quota check,
 * then turns the test service's broadcast actions into gauge, needle, number and result-row
 * updates. onBroadcast is the entry point for each test phase: latency done, download progress and
 * done, upload start, progress and done, errors and stop. Each handler animates the views and
 * schedules later steps on uiHandler, so the screen's state lives in view text, visibility and
 * Boolean view tags as well as in fields. A finished upload posts MSG_TEST_SUCCESS after a delay,
 * and handleMessage then publishes a result object through UIRepository. A failure clears every
 * pending message first, resets the views and posts an error result after 500 ms.
 */
package com.bravidor.speedtestmaster.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerix.android.purchase.PurchaseAgent;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.ad.v3.banner.BannerAdContainer;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.bean.Rating;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseFragment;
import com.bravidor.speedtestmaster.base.Cheater;
import com.bravidor.speedtestmaster.base.SimOperator;
import com.bravidor.speedtestmaster.base.TestStartSourceType;
import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.base.reward.RewardManager;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.core.SpeedTestService;
import com.bravidor.speedtestmaster.core.TextAnimator;
import com.bravidor.speedtestmaster.dialog.NetworkDialog;
import com.bravidor.speedtestmaster.dialog.MessagePopup;
import com.bravidor.speedtestmaster.history.HistoryActivity;
import com.bravidor.speedtestmaster.http.AccessCheckCallback;
import com.bravidor.speedtestmaster.permission.PermissionHelper;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.report.ErrorReporter;
import com.bravidor.speedtestmaster.result.base.SpeedTestErrorResult;
import com.bravidor.speedtestmaster.result.base.SpeedTestResult;
import com.bravidor.speedtestmaster.result.base.TestErrorSource;
import com.bravidor.speedtestmaster.utils.AnimationUtil;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.bravidor.speedtestmaster.utils.HistoryUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.NetworkOperate;
import com.bravidor.speedtestmaster.utils.RandomUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.ArcView;
import com.bravidor.speedtestmaster.view.NeedleView;
import com.bravidor.speedtestmaster.view.SpeedGraphView;
import com.bravidor.speedtestmaster.view.dialscale.DialScaleView;
import com.bravidor.speedtestmaster.view.dialscale.angle.AngleCalculator;
import com.bravidor.speedtestmaster.view.dialscale.scale.ScaleManager;
import com.bravidor.speedtestmaster.view.TestModePickerDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Needs setSpeedTestService before any test can start, because startTest, refreshUi and the stop
 * button all skip their service work while speedTestService is null.
 */
public class SpeedTestFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SpeedTestFragment";
    /**
     * Shown in resultText during the latency phase; the trailing space is part of the value, and
     * the progress and reset handlers compare against it so they never try to parse it as a
     * number.
     */
    private static final String PING_PLACEHOLDER = "PING ";

    /**
     * What codes handled by handleMessage; MSG_TEST_SUCCESS is also what the stop button sends, so
     * stopping early takes the same path as a finished test.
     */
    private static final int MSG_TEST_SUCCESS = 100;
    private static final int MSG_NETWORK_VIEW = 101;
    private static final int MSG_NO_NETWORK = 102;
    private static final int MSG_RESET_SPEED = 103;
    private static final int MSG_FINISH_UPLOAD = 104;
    private static final int MSG_SHOW_SPEED_VIEW = 105;
    private static final int MSG_TEST_ERROR = 107;
    /**
     * Request code checked in onRequestPermissionsResult to tell the location request apart from
     * any other permission result.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1108;

    /**
     * Set from getActivity() in onCreateView and later cast to Activity for window flags, so it
     * must stay an Activity context.
     */
    private Context appContext;
    /**
     * Null until a mode is picked; every color check treats null the same as any mode other than
     * the one it compares against.
     */
    private TestModeRouter testMode;

    /**
     * Inflated once and kept across view recreation, so onCreateView can hand back the same tree
     * with its current test state.
     */
    private View rootView;
    private SpeedTestService speedTestService;

    private ViewGroup networkInfoLayout;
    private TextView startButton;
    private SpeedGraphView testingView;
    private ImageView premiumIcon;
    private ImageView networkIcon;
    private TextView noNetworkText;
    private TextView pingBlock;
    private TextView downloadButton;
    private TextView downloadUnitText;
    private TextView uploadUnitText;
    private ImageView pingIcon;
    private ImageView downloadIcon;

    private TextView pingText;
    private TextView jitterText;
    private TextView packetLossText;
    private TextView downloadValue;
    private TextView uploadValue;
    private TextView unitText;

    private TextView networkTypeText;
    private TextView networkNameText;

    private ConstraintLayout speedLayout;
    private NeedleView needleView;
    private DialScaleView dialScaleView;
    private ArcView arcView;
    private TextView resultText;
    private ImageView gaugeImage;
    private ImageView pingStatusIcon;
    private ImageView speedStatusIcon;
    private TextView floatingResultText;
    private ImageView stopButton;
    protected BannerAdContainer bannerAdContainer;

    private View downloadAnchor;
    private View pingAnchor;

    private ImageView historyButton;
    private ImageView historyRedDot;

    private NetworkDialog networkDialog;

    /**
     * Text sizes in sp for a speed value and for the idle result; adaptSmallScreen lowers them to
     * 36 and 50 on short screens.
     */
    private int speedTextSize = 51;
    private int pingTextSize = 65;

    /**
     * Cleared when a test starts and set by onSwitchNetwork; onTestSuccess passes it into the
     * result as setShared.
     */
    private boolean networkSwitched;
    /**
     * Set at the end of the first onCreateView; showNetworkInfo and showNoNetView keep re-posting
     * themselves every 200 ms until it is true.
     */
    private boolean viewCreated;

    private MessagePopup ratePopup;

    /**
     * Unit state that the numbers on screen were last formatted with; updateUnits reads it through
     * formatSpeedValue before overwriting it, which is what allows a value to be converted from
     * the old unit to the new one.
     */
    private int unitState;
    private TestModePickerDialog modeSelectFragment;
    /**
     * Handler built with a callback, so every message goes to handleMessage; it uses the looper of
     * the thread that constructs the fragment.
     */
    private final Handler uiHandler = new Handler(this::handleMessage);

    @Override
    public void onClick(View view) {
        // A single listener serves every clickable view; the branches match the ids bound in
        // bindViews.
        int id = view.getId();
        if (id == R.id.Ne) {
            boolean wifiConnected = SpeedTestUtils.isWifiConnected(getContext());
            // On Wi-Fi the location permission may be requested first; whichever way that goes,
            // the flow ends in checkLocationPermission, which runs the user-category check that
            // decides whether startTest runs.
            if (wifiConnected && PermissionHelper.locationCheck.shouldRequest()) {
                PermissionHelper.requestLocation(getContext(), new AccessCheckCallback() {
                    @Override
                    public void onSuccess() {
                        // On success the system dialog is shown; its answer comes back through
                        // onRequestPermissionsResult, which then continues with
                        // checkLocationPermission.
                        requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_LOCATION_PERMISSION);
                    }

                    @Override
                    public void onFailed() {
                        checkLocationPermission();
                    }
                });
            } else {
                checkLocationPermission();
            }
        } else if (id == R.id.l2) {
            showModeSelector();
        } else if (id == R.id.cb) {
            SpeedTestUtils.openWifi(appContext);
        } else if (id == R.id.X3) {
            AppUtil.logEvent("Test_upload_clickStop");
            // Aborts only a running test and blanks the upload value, but the success message is
            // sent in every case; onTestSuccess then posts a result only if the service still
            // holds a record.
            if (speedTestService != null && speedTestService.isTesting()) {
                speedTestService.abortTest();
                resetDownloadValue();
            }
            sendStopDelayed(0);
        } else if (id == R.id.x7) {
            PremiumActivity.start(getContext(), PurchaseEntrance.TAB_MAIN_ICON.getValue());
        } else if (id == com.internet.speedtest.check.wifi.meter.R.id.tvPing) {
            showRateTip(pingAnchor, R.string.r8, R.string.eb, "ping");
        } else if (id == com.internet.speedtest.check.wifi.meter.R.id.tvJitter) {
            showRateTip(pingAnchor, R.string.R4, R.string.cb, "jitter");
        } else if (id == com.internet.speedtest.check.wifi.meter.R.id.tvPacketLoss) {
            showRateTip(pingAnchor, R.string.j5, R.string.db, "loss");
        } else if (id == com.internet.speedtest.check.wifi.meter.R.id.clDownload) {
            showRateTip(downloadAnchor, R.string.m3, R.string.ab, "download");
        } else if (id == com.internet.speedtest.check.wifi.meter.R.id.clUpload) {
            showRateTip(downloadAnchor, R.string.xe, R.string.fb, "upload");
        } else if (id == R.id.m7) {
            startActivity(new Intent(appContext, HistoryActivity.class));
            // The red dot is cleared both in preferences and on screen, so showHistoryRedDot will
            // not bring it back.
            HistoryUtils.saveHomeHistoryRedDot(false);
            historyRedDot.setVisibility(View.GONE);
            if (Cheater.getInstance().isShowInterstitialResultAd()) {
                AdManager.INSTANCE.showInterstitialResultAd();
            }
        }
    }

    /**
     * Needle rotation listener: the arc's sweep follows the needle angle, so both always show the
     * same value.
     */
    private void onNeedleRotate(final int angle) {
        arcView.setSweepAngle(angle);
    }

    private void invalidateDialScale() {
        // postInvalidate schedules the redraw on the UI thread, so this listener still works if it
        // is called from another thread.
        dialScaleView.postInvalidate();
    }

    private void showSpeedView() {
        setSpeedViewsVisible(true);
        // Fades the speed layout in over 500 ms; setFillAfter keeps the final full opacity once
        // the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        speedLayout.startAnimation(alphaAnimation);
        uiHandler.sendEmptyMessage(MSG_SHOW_SPEED_VIEW);
    }

    private void applyTestMode(TestModeRouter router) {
        testMode = router;
        applyTestModeColors(router);
    }

    /**
     * Retest requests arrive through UIRepository LiveData: the tag becomes the test source read
     * by startTest, and the click goes through the normal start flow with its permission and quota
     * checks.
     */
    private void onRetestRequested(String retestTag) {
        if (retestTag != null) {
            startButton.setTag(retestTag);
            startButton.performClick();
            // Resets the LiveData to null so the same request is not delivered again when the
            // observer is reattached; the null it delivers is ignored by the check above.
            UIRepository.getRetest().postValue(null);
        }
    }

    private void onPurchaseChanged(List purchases) {
        refreshPremiumIcon();
    }

    /**
     * Moves the finished download value from the row into the gauge: the offset is the source
     * centre minus the resultText centre, e.g. a source centre of (200, 900) and a target centre
     * of (540, 600) gives translationX -340 and translationY 300.
     */
    private void showDownloadThrowEffect(String speedValue) {
        floatingResultText.setText(FormatterUtils.formatFloat(speedValue));

        Rect sourceRect = new Rect();
        // Uses the ping icon's rectangle while it is visible, otherwise falls back to the download
        // value's own rectangle.
        if (pingIcon.getVisibility() == View.VISIBLE) {
            pingIcon.getGlobalVisibleRect(sourceRect);
        } else {
            downloadValue.getGlobalVisibleRect(sourceRect);
        }

        Rect targetRect = new Rect();
        resultText.getGlobalVisibleRect(targetRect);
        float translationX = sourceRect.exactCenterX() - targetRect.exactCenterX();
        float translationY = sourceRect.exactCenterY() - targetRect.exactCenterY();
        LogUtil.d(TAG, "=====>translationX: " + translationX + " translationY: " + translationY);
        AnimationUtil.showThrowTextEffect(floatingResultText, translationX, translationY);
    }

    /**
     * Runs 1000 ms after the download finishes: it hides the ping icon, fills in the download
     * value and moves the pulsing animation to the download icon.
     */
    private void showDownloadResult(String speedValue) {
        pingIcon.clearAnimation();

        // The Boolean tags record which icon pulses; restoreTestIcons reads them when the view is
        // reattached, so they must always hold a Boolean.
        pingIcon.setTag(false);
        pingIcon.setVisibility(View.INVISIBLE);
        downloadValue.setText(FormatterUtils.formatFloat(speedValue));
        downloadIcon.setTag(true);
        downloadIcon.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.q));
        downloadButton.setEnabled(true);
        testingView.reset();
        pingStatusIcon.setImageResource(R.mipmap.K0);
        speedStatusIcon.setImageResource(R.mipmap.w);
        // Starts the needle and number return to zero before the upload phase begins.
        uiHandler.sendEmptyMessage(MSG_FINISH_UPLOAD);
    }

    private void showUploadResult(Intent intent, String speedValue) {
        downloadIcon.clearAnimation();
        downloadIcon.setTag(false);
        downloadIcon.setVisibility(View.INVISIBLE);
        downloadIcon.clearAnimation();

        // Keeps the exact byte rate as the tag, with -1 when the extra is absent; updateUnits
        // formats from these bytes instead of reconverting the rounded text whenever the unit
        // changes.
        long speedInBytes = intent.getLongExtra("speed_bytes", -1);
        uploadValue.setTag(speedInBytes);
        uploadValue.setText(FormatterUtils.formatFloat(speedValue));
    }

    private void showUploadThrowEffect(String speedValue) {
        // Same offset arithmetic as showDownloadThrowEffect, taking the download icon as the
        // source while it is still visible.
        Rect sourceRect = new Rect();
        if (downloadIcon.getVisibility() == View.VISIBLE) {
            downloadIcon.getGlobalVisibleRect(sourceRect);
        } else {
            uploadValue.getGlobalVisibleRect(sourceRect);
        }
        floatingResultText.setText(FormatterUtils.formatFloat(speedValue));

        Rect targetRect = new Rect();
        resultText.getGlobalVisibleRect(targetRect);
        float translationX = sourceRect.exactCenterX() - targetRect.exactCenterX();
        float translationY = sourceRect.exactCenterY() - targetRect.exactCenterY();
        AnimationUtil.showThrowTextEffect(floatingResultText, translationX, translationY);
    }

    private void showHistoryRedDot() {
        // Shown only when the history button is visible and the stored flag is set.
        if (historyButton.getVisibility() == View.VISIBLE && HistoryUtils.isShowHomeHistoryRedDot()) {
            historyRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite its name it checks no permission: it fetches the user category asynchronously and
     * hands it to onUserCategoryForStart, which either starts the test or shows the no-quota
     * dialog.
     */
    private void checkLocationPermission() {
        PremiumProxy.getInstance().checkUserCategory(this::onUserCategoryForStart);
    }

    /**
     * Switches resultText from the ping placeholder to a numeric speed display; it runs both from
     * onLatencyDone and from the download-start broadcast.
     */
    private void startDownloadTest() {
        resultText.setText(FormatterUtils.formatInt(0));
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, speedTextSize);
        resultText.setTypeface(null, Typeface.BOLD);
        updateResultColor();
        unitText.setVisibility(View.VISIBLE);
        UnitState unitState = UnitStateFactory.getUnitState();
        unitText.setText(unitState.getUnitName(getContext()));
        // The gauge fades in 500 ms after the number is reset.
        uiHandler.postDelayed(this::showSpeedView, 500);
    }

    private void hideTestViews() {
        stopButton.setVisibility(View.GONE);
        // Removes the banner's views and hides it after a test ends; any open rate tip is
        // dismissed as well.
        bannerAdContainer.removeAllViews();
        bannerAdContainer.setVisibility(View.GONE);
        if (ratePopup != null) {
            ratePopup.dismiss();
        }
    }

    /**
     * Each progress broadcast adds a graph sample, turns the needle to the angle for the value,
     * may widen the dial, and animates resultText from its current number to the new one.
     */
    private void onDownloadProgress(Intent intent) {
        String speedValue = intent.getStringExtra("speed_value_key");
        testingView.addSample(SpeedTestUtils.parseFloat(speedValue));
        float angle = AngleCalculator.getInstance().valueToAngle(SpeedTestUtils.parseFloat(speedValue));
        needleView.setRotateAngle((int) angle);
        updateDialScale(speedValue);

        String result = resultText.getText().toString();
        // While the text still reads the ping placeholder, the animation starts from a formatted
        // zero instead.
        if (PING_PLACEHOLDER.equalsIgnoreCase(result)) {
            result = FormatterUtils.formatInt(0);
        }
        LogUtil.d(TAG, "===========>lastRecord.result: " + resultText.getText().toString() + " parseFloat: " + FormatterUtils.parseFloat(result));
        TextAnimator.animateNumber(resultText, FormatterUtils.parseFloat(result),
                SpeedTestUtils.parseFloat(speedValue), UnitStateFactory.getUnitState().getState());
    }

    /**
     * Same steps as onDownloadProgress for the upload phase.
     */
    private void onUploadProgress(Intent intent) {
        String speedValue = intent.getStringExtra("speed_value_key");
        testingView.addSample(SpeedTestUtils.parseFloat(speedValue));
        float angle = AngleCalculator.getInstance().valueToAngle(SpeedTestUtils.parseFloat(speedValue));
        needleView.setRotateAngle((int) angle);
        updateDialScale(speedValue);

        String result = resultText.getText().toString();
        if (PING_PLACEHOLDER.equalsIgnoreCase(result)) {
            result = FormatterUtils.formatInt(0);
        }
        LogUtil.d(TAG, "===========>lastRecord.result: " + result + " parseFloat: " + FormatterUtils.parseFloat(result));
        TextAnimator.animateNumber(resultText, FormatterUtils.parseFloat(result),
                SpeedTestUtils.parseFloat(speedValue), UnitStateFactory.getUnitState().getState());
    }

    /**
     * Puts the screen back to idle: it stops pulsing and fading, hides the gauge, resets the
     * needle and dial, and shows either the network row or the no-network text.
     */
    private void resetTestState() {
        stopButton.setVisibility(View.GONE);
        pingIcon.clearAnimation();
        pingIcon.setTag(false);
        downloadIcon.clearAnimation();
        downloadIcon.setTag(false);
        speedLayout.clearAnimation();
        setSpeedViewsVisible(false);
        testingView.reset();
        resultText.clearAnimation();

        // Network type 0 is handled as having no connection, both here and in showStartText,
        // refreshUi and onTestFailed.
        if (NetworkOperate.getNetworkType() == 0) {
            networkInfoLayout.setVisibility(View.GONE);
            noNetworkText.setVisibility(View.VISIBLE);
        } else {
            networkInfoLayout.setVisibility(View.VISIBLE);
            noNetworkText.setVisibility(View.GONE);
        }

        startButton.setVisibility(View.VISIBLE);
        needleView.setRotateAngle(0);
        needleView.resetAngle();
        needleView.invalidate();
        dialScaleView.enableAndRedraw();
        pingStatusIcon.setImageResource(R.mipmap.w);
        speedStatusIcon.setImageResource(R.mipmap.K0);

        // A nonzero result is animated back to zero and the start button stays unclickable until
        // MSG_RESET_SPEED arrives 550 ms later and resetSpeedText makes it clickable again.
        if (!resultText.getText().toString().equals(FormatterUtils.formatInt(0))) {
            try {
                // The ping placeholder counts as 0 so that it is never parsed; a parse failure
                // drops into the catch, which resets the text at once.
                final float fromSpeed = !PING_PLACEHOLDER.equalsIgnoreCase(resultText.getText().toString())
                        ? FormatterUtils.parseFloat(resultText.getText().toString())
                        : 0.0f;
                LogUtil.d(TAG, "===========>lastRecord.result: " + resultText.getText().toString() + " parseFloat: " + fromSpeed);
                TextAnimator.animateNumber(resultText,
                        fromSpeed,
                        0.0f,
                        UnitStateFactory.getUnitState().getState());
                startButton.setClickable(false);
                uiHandler.sendEmptyMessageDelayed(MSG_RESET_SPEED, 550);
            } catch (Exception e) {
                uiHandler.sendEmptyMessage(MSG_RESET_SPEED);
            }
        } else {
            uiHandler.sendEmptyMessage(MSG_RESET_SPEED);
        }

        showStartText();
    }

    /**
     * Clears leftover animations and the graph; it is scheduled by resetAfterDelay only when
     * SpeedTestUtils.isAdbTest() is true.
     */
    private void resetAnimations() {
        downloadIcon.clearAnimation();
        downloadButton.setEnabled(false);
        testingView.reset();
        speedLayout.clearAnimation();
        resultText.clearAnimation();
    }

    private void resetAfterDelay() {
        uiHandler.postDelayed(this::resetAnimations, 1100);
    }

    private void resetPingValues() {
        // Formatting each label with an empty string leaves the label text without a value;
        // setActivated(false) marks each row as having no result yet.
        pingText.setText(String.format(getString(R.string.c9), ""));
        jitterText.setText(String.format(getString(R.string.a9), ""));
        packetLossText.setText(String.format(getString(R.string.b9), ""));
        pingText.setActivated(false);
        jitterText.setActivated(false);
        packetLossText.setActivated(false);
        downloadValue.setText(null);
        pingIcon.setVisibility(View.VISIBLE);
        pingBlock.setEnabled(false);
        uploadValue.setText(null);
        downloadIcon.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
        // The start label is restored here as well, so it is ready once the start button is shown
        // again.
        showStartText();
        unitText.setVisibility(View.INVISIBLE);
    }

    private void restoreTestIcons() {
        // Resumes the pulse on whichever phase icon was active when the view was detached;
        // download is checked before ping, so if both tags were true the download icon would win.
        if ((boolean) downloadIcon.getTag()) {
            downloadIcon.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.q));
            downloadButton.setEnabled(true);
        } else if ((boolean) pingIcon.getTag()) {
            pingIcon.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.q));
            pingBlock.setEnabled(true);
        }
    }

    private void refreshUi() {
        // The idle reset runs only when a service is set and not testing; with no service set the
        // reset is skipped but the rest of the refresh still runs.
        if (speedTestService != null && !speedTestService.isTesting()) {
            resetTestState();
        }
        updateUnits();

        if (NetworkOperate.getNetworkType() != 0) {
            if (speedTestService != null && speedTestService.isTesting()) {
                // While a test runs the network row stays hidden but keeps its space, so the
                // layout does not shift.
                networkInfoLayout.setVisibility(View.INVISIBLE);
            } else {
                networkInfoLayout.setVisibility(View.VISIBLE);
            }
            noNetworkText.setVisibility(View.GONE);
        }
        updateNetworkInfo();
        updateNetworkIcon();
        refreshPremiumIcon();
        showHistoryRedDot();
    }

    private void resetSpeedText() {
        // Handler target for MSG_RESET_SPEED: it makes start clickable again and shows a bold zero
        // at the larger idle size.
        startButton.setClickable(true);
        resultText.setText(FormatterUtils.formatInt(0));
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, pingTextSize);
        updateResultColor();
        resultText.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Target of MSG_FINISH_UPLOAD after the download result shows: it drops the needle to zero,
     * redraws the dial and animates the number back to zero.
     */
    private void finishUploadAnim() {
        needleView.setRotateAngle(0);
        dialScaleView.enableAndRedraw();
        final float fromSpeed = FormatterUtils.parseFloat(resultText.getText().toString());
        LogUtil.d(TAG, "===========>lastRecord.result: " + resultText.getText().toString() + " parseFloat: " + fromSpeed);
        TextAnimator.animateNumber(resultText,
                fromSpeed,
                0.0f,
                UnitStateFactory.getUnitState().getState());
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_SPEED_VIEW, 700);
    }

    private void incrementTestCount() {
        // A running total in shared preferences, starting from 0 when nothing is stored, e.g. a
        // stored 4 becomes 5.
        long count = BaseSharedPreferencesUtil.getLong("test_succeed_count", 0);
        BaseSharedPreferencesUtil.putLong("test_succeed_count", ++count);
    }

    private void updateResultColor() {
        // The compared test mode uses one color and every other mode, including null, uses the
        // default.
        if (testMode == TestModeRouter.NETFLIX) {
            resultText.setTextColor(SpeedTestUtils.getColor(R.color.k0));
        } else {
            resultText.setTextColor(SpeedTestUtils.getColor(R.color.U8));
        }
    }

    /**
     * Used by the stop button: it stops the download icon pulse and shows the upload value as a
     * double dash, the same placeholder updateUnits skips when converting.
     */
    private void resetDownloadValue() {
        downloadIcon.clearAnimation();
        downloadButton.setEnabled(false);
        downloadIcon.setTag(false);
        downloadIcon.setVisibility(View.INVISIBLE);
        downloadIcon.clearAnimation();
        uploadValue.setText("— —");
    }

    private void updateNetworkInfo() {
        // Returns early when detached; with neither Wi-Fi nor mobile data the labels keep what
        // they showed before.
        if (getActivity() == null) {
            return;
        }
        String name;
        if (SpeedTestUtils.isWifiConnected(getContext())) {
            name = SpeedTestUtils.getDisplayWifi();
            networkNameText.setText(name);
            networkTypeText.setText("Wi-Fi");
        } else if (NetworkOperate.isMobileNet()) {
            name = SimOperator.getInstance().getNetOperatorName();
            networkNameText.setText(name);
            networkTypeText.setText("");
        }
    }

    private void updateNetworkIcon() {
        // The compared test mode takes priority over the connection type; both connection
        // fallbacks set the same image.
        if (testMode == TestModeRouter.NETFLIX) {
            networkIcon.setImageResource(R.mipmap.x0);
        } else if (SpeedTestUtils.isWifiConnected(getContext())) {
            networkIcon.setImageResource(R.mipmap.s1);
        } else if (NetworkOperate.isMobileNet()) {
            networkIcon.setImageResource(R.mipmap.q1);
        } else {
            networkIcon.setImageResource(R.mipmap.q1);
        }
    }

    /**
     * Refreshes every unit label and, where the unit name has changed, rewrites the shown values
     * in the new unit.
     */
    private void updateUnits() {
        String oldUnit = downloadUnitText.getText().toString();
        String oldUpUnit = uploadUnitText.getText().toString();
        String speedTest = downloadValue.getText().toString();
        String speedUp = uploadValue.getText().toString();
        UnitState newUnitState = UnitStateFactory.getUnitState();
        unitText.setText(newUnitState.getUnitName(getContext()));

        // Unit names are compared case-insensitively, so values are rewritten only when the name
        // really changes; empty values and the double-dash placeholder are left as they are.
        if (!newUnitState.getUnitName(getContext()).equalsIgnoreCase(oldUnit)) {
            this.downloadUnitText.setText(newUnitState.getUnitName(getContext()));
            if (!TextUtils.isEmpty(speedTest) && !"— —".equals(speedTest)) {
                speedTest = formatSpeedValue(speedTest);
                downloadValue.setText(speedTest);
            }
        }

        if (!newUnitState.getUnitName(getContext()).equalsIgnoreCase(oldUpUnit)) {
            uploadUnitText.setText(newUnitState.getUnitName(getContext()));
            if (!TextUtils.isEmpty(speedUp) && !"— —".equals(speedUp)) {
                speedUp = formatSpeedValue(speedUp);
                // An upload tag with more than zero bytes is formatted straight from bytes;
                // otherwise the converted text from formatSpeedValue is used.
                if (uploadValue.getTag() != null) {
                    long bytes = SpeedTestUtils.parseLong(uploadValue.getTag().toString());
                    if (bytes > 0) {
                        speedUp = (String) UnitStateFactory.getUnitState().getSpeedFormatter()
                                .formatTrafficForMap(bytes).get("data");
                    }
                }
                uploadValue.setText(speedUp);
            }
        }

        // Must stay last: formatSpeedValue above reads the old state to turn the shown number back
        // into bytes.
        unitState = newUnitState.getState();
    }

    private void onTestStarted() {
    }

    private void setSpeedViewsVisible(boolean visible) {
        // Guards against calls made before bindViews has run.
        if (speedLayout == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        speedLayout.setVisibility(visibility);
        pingStatusIcon.setVisibility(visibility);
        speedStatusIcon.setVisibility(visibility);
        testingView.setVisibility(visibility);
    }

    private void showNoRewardDialog() {
        if (getActivity() == null) {
            return;
        }
        // One dialog is created lazily and reused; it is shown again only if it is not already
        // visible.
        if (networkDialog == null) {
            networkDialog = new NetworkDialog(getActivity());
            networkDialog.show();
        } else if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    private void showModeSelector() {
        // The picker is created once and reused; isAdded stops a second show while it is already
        // open, and any exception from show is caught and printed, so the fragment keeps running.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (modeSelectFragment == null) {
            modeSelectFragment = new TestModePickerDialog();
            // The chosen mode goes to applyTestMode, which stores it and recolors the views.
            modeSelectFragment.setSelectListener(this::applyTestMode);
        }

        if (modeSelectFragment.isAdded()) {
            return;
        }

        try {
            modeSelectFragment.show(getChildFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler target for MSG_TEST_SUCCESS: it posts the result, counts the success and posts a new
     * Rating only when the service holds a record; isDetached is passed as the in-background flag.
     */
    private void onTestSuccess() {
        hideTestViews();
        if (speedTestService.getRecord() != null) {
            SpeedTestResult result = new SpeedTestResult.Builder()
                    .setRecord(speedTestService.getRecord())
                    .setInBackground(isDetached())
                    .setShared(networkSwitched)
                    .build();
            UIRepository.getShowTestResult().postValue(result);
            incrementTestCount();
            UIRepository.INSTANCE.getRating().postValue(new Rating());
        }
    }

    /**
     * Handler target for MSG_TEST_ERROR: the error result is posted only when the service holds a
     * record.
     */
    private void onTestError(TestErrorSource source) {
        hideTestViews();
        if (speedTestService.getRecord() != null) {
            SpeedTestErrorResult result = new SpeedTestErrorResult(source, isDetached());
            UIRepository.INSTANCE.getErrorResult().postValue(result);
        }
    }

    /**
     * Shrinks the gauge and text sizes on screens no taller than 800 pixels.
     */
    private void adaptSmallScreen() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Any height above 800 pixels keeps the defaults; e.g. 1920 returns here, while 800 or
        // less shrinks the gauge.
        if (outMetrics.heightPixels > 800) {
            return;
        }

        Log.d(TAG, "==========>adapterSmallHeightPhones");
        speedTextSize = 36;
        pingTextSize = 50;

        // Replaces the gauge's layout params with a 275 dp square that is centred horizontally and
        // placed below the ping row.
        ConstraintLayout.LayoutParams gaugeParams = new ConstraintLayout.LayoutParams(DensityUtil.dip2px(appContext, 275), DensityUtil.dip2px(appContext, 275));
        gaugeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        gaugeParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        gaugeParams.topToBottom = pingText.getId();
        gaugeImage.setLayoutParams(gaugeParams);
        int padding = DensityUtil.dip2px(appContext, 5);
        gaugeImage.setPadding(padding, padding, padding, padding);

        // The arc and needle params are changed in place with a 39 dp inset, so they keep their
        // other constraints.
        int margin = DensityUtil.dip2px(appContext, 39);
        ConstraintLayout.LayoutParams arcParams = (ConstraintLayout.LayoutParams) arcView.getLayoutParams();
        arcParams.setMargins(margin, margin, margin, margin);

        ConstraintLayout.LayoutParams needleParams = (ConstraintLayout.LayoutParams) needleView.getLayoutParams();
        needleParams.setMargins(margin, margin, margin, margin);

        // TextAnimator's shared text sizes are lowered too, so numbers animated later match the
        // smaller gauge.
        TextAnimator.setLongTextSize(speedTextSize);
        TextAnimator.setShortTextSize(31);

        premiumIcon.setPadding(0, 0, DensityUtil.dip2px(appContext, 16), 0);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, pingTextSize);
    }

    private void updateDialScale(String speedValue) {
        float speedNum = SpeedTestUtils.parseFloat(speedValue);
        // Widens the dial when a value passes its current maximum, e.g. 312.7 against a maximum of
        // 100 calls setMaxScale(312); otherwise only a redraw is asked for.
        if (speedNum > ScaleManager.getInstance().getMaxScale()) {
            dialScaleView.setMaxScale((int) speedNum);
        } else {
            dialScaleView.enableAndRedraw();
        }
    }

    private void showStartText() {
        int currentNetworkType = NetworkOperate.getNetworkType();
        // With network type 0 the label is left unchanged.
        if (currentNetworkType == 0) {
            return;
        }
        startButton.setText(appContext.getResources().getString(R.string.qa));
    }

    /**
     * Recolors icons, values, the floating text and the arc, and swaps button backgrounds; it ends
     * by refreshing the network icon and the result color, which depend on the mode too.
     */
    private void applyTestModeColors(TestModeRouter router) {
        if (router == TestModeRouter.NETFLIX) {
            pingIcon.setColorFilter(SpeedTestUtils.getColor(R.color.k0));
            downloadIcon.setColorFilter(SpeedTestUtils.getColor(R.color.k0));
            downloadValue.setTextColor(SpeedTestUtils.getColor(R.color.k0));
            uploadValue.setTextColor(SpeedTestUtils.getColor(R.color.k0));
            floatingResultText.setTextColor(SpeedTestUtils.getColor(R.color.k0));
            arcView.setColor(SpeedTestUtils.getColor(R.color.k0));
            startButton.setBackgroundResource(R.drawable.P3);
            networkIcon.setBackgroundResource(R.drawable.P3);
        } else {
            pingIcon.setColorFilter(SpeedTestUtils.getColor(R.color.U8));
            downloadIcon.setColorFilter(SpeedTestUtils.getColor(R.color.U8));
            downloadValue.setTextColor(SpeedTestUtils.getColor(R.color.U8));
            uploadValue.setTextColor(SpeedTestUtils.getColor(R.color.U8));
            floatingResultText.setTextColor(SpeedTestUtils.getColor(R.color.U8));
            arcView.setColor(SpeedTestUtils.getColor(R.color.U8));
            startButton.setBackgroundResource(R.drawable.S3);
            networkIcon.setBackgroundResource(R.drawable.S3);
        }
        updateNetworkIcon();
        updateResultColor();
    }

    private void startTest() {
        // Returns with no effect when no service is set, a test is already running, or the
        // fragment has no context.
        if (speedTestService == null || speedTestService.isTesting() || getContext() == null) {
            return;
        }
        networkSwitched = false;
        resultText.setText(PING_PLACEHOLDER);
        resultText.setTypeface(null, Typeface.BOLD_ITALIC);
        resultText.setTextColor(getResources().getColor(android.R.color.white));
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        unitText.setVisibility(View.INVISIBLE);
        ((Activity) appContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextAnimator.setAnimating(true);
        resetPingValues();
        networkInfoLayout.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        String fromType = TestStartSourceType.OTHER.getValue();

        // A String tag left on the start button by onRetestRequested names the test source;
        // without it the source is OTHER.
        Object tag = startButton.getTag();
        if (tag instanceof String) {
            fromType = (String) tag;
        }

        if (!TextUtils.isEmpty(fromType)) {
            speedTestService.setFromType(fromType);
        }
        // The tag is cleared so that a later manual start is not reported with the retest source.
        startButton.setTag(null);
        speedTestService.startTest();
        resultText.setVisibility(View.VISIBLE);
        resultText.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.q));
        onTestStarted();
    }

    /**
     * Converts a number shown in the previous unit to the current one: it goes to bytes with the
     * old unitState, then is formatted with the current unit state; zero, negative or unparsed
     * input gives an empty string.
     */
    private String formatSpeedValue(String speed) {
        float latestSpeed = SpeedTestUtils.parseFloat(speed);
        if (latestSpeed > 0) {
            long speedInByte = UnitStateFactory.getUnitState(unitState).getSpeedFormatter().formatBytes(latestSpeed);
            return (String) UnitStateFactory.getUnitState().getSpeedFormatter().formatTrafficForMap(speedInByte).get("data");
        }
        return "";
    }

    private void stopTest() {
        // Stops the shared number animation before the reset routines rewrite the text.
        TextAnimator.setAnimating(false);
        needleView.setRotateAngle(0);
        resetTestState();
        resetPingValues();
    }

    private void observeLiveData() {
        // Observers are tied to the view lifecycle, so they are removed with the view and added
        // again in the next onViewCreated.
        UIRepository.getRetest().observe(getViewLifecycleOwner(), this::onRetestRequested);

        // Purchase changes are observed only outside the Play channel, and each change refreshes
        // the premium icon.
        if (!AppChannel.isPlayChannel()) {
            PurchaseAgent.INSTANCE.getRepository().getPurchases().observe(getViewLifecycleOwner(), this::onPurchaseChanged);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without an activity it falls back to the base implementation and touches none of the
        // fields.
        if (getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        if (appContext == null) {
            appContext = getActivity();
        }

        // On view recreation the kept tree is returned as it is, with units and pulsing icons
        // brought back to match the current state.
        if (rootView != null) {
            updateUnits();
            restoreTestIcons();
            return rootView;
        }

        // Inflated with no parent, so the layout params come from whatever container the tree is
        // later attached to.
        rootView = inflater.inflate(R.layout.K0, null);
        bindViews();
        // Records the unit the first values will be formatted in, which updateUnits later compares
        // against.
        unitState = UnitStateFactory.getUnitState().getState();

        needleView.setRotateNeedleListener(this::onNeedleRotate);
        needleView.setAdjustDialScaleListener(this::invalidateDialScale);

        // Runs after bindViews because it changes the layout params of views bound there.
        adaptSmallScreen();
        viewCreated = true;
        return rootView;
    }

    private void bindViews() {
        networkInfoLayout = rootView.findViewById(R.id.S8);
        startButton = rootView.findViewById(R.id.Ne);
        testingView = rootView.findViewById(R.id.Te);
        premiumIcon = rootView.findViewById(R.id.x7);
        premiumIcon.setOnClickListener(this);
        networkIcon = rootView.findViewById(R.id.l2);

        noNetworkText = rootView.findViewById(R.id.cb);
        pingBlock = rootView.findViewById(R.id.kg);
        downloadButton = rootView.findViewById(R.id.Kh);
        downloadUnitText = rootView.findViewById(R.id.lg);
        uploadUnitText = rootView.findViewById(R.id.Lh);
        pingIcon = rootView.findViewById(R.id.k7);
        // Both icon tags start as false, which the Boolean casts in restoreTestIcons rely on.
        pingIcon.setTag(false);

        downloadIcon = rootView.findViewById(R.id.P7);
        downloadIcon.setTag(false);

        pingText = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvPing);
        jitterText = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvJitter);
        packetLossText = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvPacketLoss);
        downloadValue = rootView.findViewById(R.id.ig);
        uploadValue = rootView.findViewById(R.id.Ih);
        unitText = rootView.findViewById(R.id.yi);

        networkTypeText = rootView.findViewById(R.id.Ka);
        networkNameText = rootView.findViewById(R.id.Ia);

        speedLayout = rootView.findViewById(R.id.Ab);
        needleView = rootView.findViewById(R.id.Ha);
        dialScaleView = rootView.findViewById(R.id.I4);
        arcView = rootView.findViewById(R.id.f2);
        resultText = rootView.findViewById(R.id.i4);
        gaugeImage = rootView.findViewById(R.id.G4);
        pingStatusIcon = rootView.findViewById(R.id.Zc);
        speedStatusIcon = rootView.findViewById(R.id.Eb);
        floatingResultText = rootView.findViewById(R.id.of);
        stopButton = rootView.findViewById(R.id.X3);
        bannerAdContainer = rootView.findViewById(R.id.u2);

        downloadAnchor = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.anchorTipDownload);
        pingAnchor = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.anchorTipPing);

        historyButton = rootView.findViewById(R.id.m7);
        historyRedDot = rootView.findViewById(R.id.n7);

        historyButton.setOnClickListener(this);

        startButton.setOnClickListener(this);
        networkIcon.setOnClickListener(this);

        noNetworkText.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        pingText.setOnClickListener(this);
        packetLossText.setOnClickListener(this);
        jitterText.setOnClickListener(this);

        View downloadItem = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.clDownload);
        downloadItem.setOnClickListener(this);
        View uploadItem = rootView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.clUpload);
        uploadItem.setOnClickListener(this);

        // Shows the ping, jitter and loss labels with empty values and a zero result before any
        // test has run.
        pingText.setText(String.format(getString(R.string.c9), ""));
        jitterText.setText(String.format(getString(R.string.a9), ""));
        packetLossText.setText(String.format(getString(R.string.b9), ""));
        resultText.setText(FormatterUtils.formatInt(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bannerAdContainer != null) {
            // Releases the banner, cancels a visible network dialog and drops every pending
            // handler message and callback, so no delayed step runs after destruction.
            bannerAdContainer.destroy();
        }

        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.cancel();
        }

        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerAdContainer.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Network labels are refreshed only if the permission was granted, but the start flow
        // continues whatever the answer was.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateNetworkInfo();
        }
        checkLocationPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAdContainer.resume();
        // Each resume rebuilds the idle screen and network labels, because the unit or connection
        // may have changed while the screen was away.
        refreshUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The needle view is run on a new thread at every start; onStop calls release on it.
        new Thread(needleView).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        needleView.release();

        if (ratePopup != null) {
            ratePopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeLiveData();

        // The history button is shown only when history is not shown as a tab.
        if (!HistoryUtils.isShowHistoryTab()) {
            historyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The enum is sent by ordinal and turned back with TestErrorSource.fromOrdinal in
     * handleMessage; the 500 ms delay lets the reset animations start before the error result is
     * posted.
     */
    protected void sendErrorMessage(TestErrorSource source) {
        Message message = Message.obtain();
        message.what = MSG_TEST_ERROR;
        message.obj = source.ordinal();
        uiHandler.sendMessageDelayed(message, 500);
    }

    @Override
    protected void logEvent() {
        // Records the no-network alert event tagged with the TabMain page.
        Bundle bundle = new Bundle();
        bundle.putString("Page", "TabMain");
        AppUtil.logEvent("Test_Fail_NoNetAlert_Show", bundle);
    }

    /**
     * A delay of zero or less sends the success message at once; onUploadDone uses 1300 ms.
     */
    protected void sendStopDelayed(long delay) {
        if (delay > 0) {
            uiHandler.sendEmptyMessageDelayed(MSG_TEST_SUCCESS, delay);
        } else {
            uiHandler.sendEmptyMessage(MSG_TEST_SUCCESS);
        }
    }

    /**
     * The popup is created once with outside touches enabled; each call logs the tapped item,
     * swaps the title and body texts and shows the popup below the anchor.
     */
    public void showRateTip(View anchor, int titleId, int contentId, String tags) {
        Bundle bundle = new Bundle();
        bundle.putString("from", tags);
        AppUtil.logEvent("RateView_click", bundle);
        if (ratePopup == null) {
            ratePopup = new MessagePopup(appContext);
            ratePopup.setOutsideTouchable(true);
        }
        ratePopup.setTexts(titleId, contentId);

        ratePopup.showAsDropDown(anchor);
    }

    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        // Broadcasts are ignored when the action is empty, the activity is gone or finishing, or
        // no view has been inflated yet.
        if (TextUtils.isEmpty(action) || isActivityGone() || rootView == null) {
            return;
        }
        switch (action) {
            // Each action string maps to one phase handler, and an unknown action is ignored.
            case "detect_upload_speed_done":
                onUploadDone(intent);
                break;
            case "detect_download_speed_done":
                onDownloadDone(intent);
                break;
            case "detect_download_speed_processing":
                onDownloadProgress(intent);
                break;
            case "detect_download_speed_error":
                onTestFailed(TestErrorSource.DOWNLOAD);
                break;
            case "detect_upload_speed_processing":
                onUploadProgress(intent);
                break;
            case "detect_latency_done":
                onLatencyDone(intent);
                break;
            case "detect_download_speed_test_start":
                startDownloadTest();
                break;
            case "detect_upload_speed_test_start":
                // Compares simple class names, so a subclass with a different simple name never
                // shows the stop button.
                if (this.getClass().getSimpleName().equalsIgnoreCase(SpeedTestFragment.class.getSimpleName())) {
                    stopButton.setVisibility(View.VISIBLE);
                }
                break;
            case "detect_latency_error":
                onTestFailed(TestErrorSource.PING);
                break;
            case "detect_upload_speed_error":
                onTestFailed(TestErrorSource.UPLOAD);
                break;
            case "detect_speed_stop":
                stopTest();
                break;
        }
    }

    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Stops the test display: it drops all pending steps, sends the floating text toward the gauge
     * centre and hides it, and clears the keep-screen-on flag.
     */
    private void onTestFailed(TestErrorSource source) {
        // Removing every pending message first cancels the throw effects, result rows and delayed
        // success still queued from earlier phases.
        uiHandler.removeCallbacksAndMessages(null);
        Rect targetRect = new Rect();
        resultText.getGlobalVisibleRect(targetRect);
        floatingResultText.animate()
                .translationY(targetRect.exactCenterY())
                .translationX(targetRect.exactCenterX())
                .scaleX(1f)
                .scaleY(1f);
        floatingResultText.setVisibility(View.INVISIBLE);
        ((Activity) appContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextAnimator.setAnimating(false);

        // With no network only the idle reset and the dialog happen; otherwise the rows are
        // cleared and an error result is posted after 500 ms.
        if (NetworkOperate.getNetworkType() == 0) {
            resetTestState();
            showNetworkErrorDialog();
        } else {
            resetPingValues();
            resetTestState();
            sendErrorMessage(source);
        }
    }

    /**
     * Handler callback for uiHandler; it always returns true, so the message counts as handled
     * even when its code matches no case.
     */
    private boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_TEST_SUCCESS:
                onTestSuccess();
                break;
            case MSG_TEST_ERROR:
                // The Integer ordinal put in message.obj by sendErrorMessage is mapped back to the
                // enum.
                TestErrorSource source = TestErrorSource.fromOrdinal((Integer) message.obj);
                onTestError(source);
                break;
            case MSG_NETWORK_VIEW:
                showNetworkInfo();
                break;
            case MSG_NO_NETWORK:
                showNoNetView();
                break;
            case MSG_RESET_SPEED:
                resetSpeedText();
                break;
            case MSG_FINISH_UPLOAD:
                finishUploadAnim();
                break;
        }
        return true;
    }

    private void onLatencyDone(Intent intent) {
        // If the view or context is already gone while a test is running, the tests are cancelled
        // and a report is sent instead of updating the views.
        if (rootView == null || appContext == null) {
            if (speedTestService != null && speedTestService.isTesting()) {
                speedTestService.cancelTests();
                ErrorReporter.sendReport(1, "ping UI destroy");
            }
            return;
        }
        resultText.clearAnimation();
        // The pulse moves to the ping icon and its tag becomes true, so restoreTestIcons can
        // resume it later.
        pingIcon.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.q));
        pingBlock.setEnabled(true);
        pingIcon.setTag(true);
        // When the extra is absent, the default comes from RandomUtil.getRandom(50, 500).
        int latencyResult = intent.getIntExtra("latency_result_key", RandomUtil.getRandom(50, 500));
        pingText.setText(String.format(getString(R.string.c9), FormatterUtils.formatInt(latencyResult) + "ms"));
        pingText.setActivated(true);

        String stddev = intent.getStringExtra("stddev_result_key");
        // An empty jitter value shows the double-dash placeholder and leaves the row inactive.
        if (TextUtils.isEmpty(stddev)) {
            jitterText.setText("— —");
            jitterText.setActivated(false);
        } else {
            try {
                // The "#" pattern has no fraction digits, so a jitter such as 12.6 is shown as a
                // whole number; text that does not parse is shown as it came.
                DecimalFormat decimalFormat = FormatterUtils.getDecimalFormatByPattern("#");
                String format = decimalFormat.format(Float.parseFloat(stddev));
                jitterText.setText(String.format(getString(R.string.a9), format + "ms"));
            } catch (Exception e) {
                jitterText.setText(String.format(getString(R.string.a9), stddev + "ms"));
            }
            jitterText.setActivated(true);
        }

        String packetLoss = intent.getStringExtra("packet_loss_result_key");
        if (TextUtils.isEmpty(packetLoss)) {
            packetLossText.setText("— —");
            packetLossText.setActivated(false);
        } else {
            packetLossText.setText(String.format(getString(R.string.b9), FormatterUtils.formatPercent(packetLoss)));
            packetLossText.setActivated(true);
        }

        dialScaleView.enableAndRedraw();

        // Switches the display to the download phase at once, without waiting for the separate
        // download-start broadcast.
        startDownloadTest();
        if (SpeedTestUtils.isAdbTest()) {
            resetAfterDelay();
        }
    }

    private void onDownloadDone(Intent intent) {
        // Sequence for a finished download: the number animates to the final value now, the throw
        // effect starts at 500 ms, and at 1000 ms the value lands in its row and the return to
        // zero begins.
        String speedTest = intent.getStringExtra("speed_value_key");
        final float fromSpeed = FormatterUtils.parseFloat(resultText.getText().toString());
        LogUtil.d(TAG, "===========>lastRecord.result: " + resultText.getText().toString() + " parseFloat: " + fromSpeed);
        TextAnimator.animateNumber(resultText,
                fromSpeed,
                SpeedTestUtils.parseFloat(speedTest),
                UnitStateFactory.getUnitState().getState());

        uiHandler.postDelayed(() -> showDownloadThrowEffect(speedTest), 500);
        uiHandler.postDelayed(() -> showDownloadResult(speedTest), 1000);

        if (SpeedTestUtils.isAdbTest()) {
            resetAfterDelay();
        }
    }

    /**
     * VIP and CLASSIC users do not see the premium icon; every other category does.
     */
    private void updateGiftVisibility(UserCategory category) {
        if (rootView == null || premiumIcon == null) {
            return;
        }
        switch (category) {
            case VIP:
            case CLASSIC:
                premiumIcon.setVisibility(View.GONE);
                break;
            default:
                premiumIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * VIP users can always start; any other category needs RewardManager to report a count above
     * zero, and otherwise the no-quota dialog is shown.
     */
    private void onUserCategoryForStart(UserCategory category) {
        if (category == UserCategory.VIP) {
            Log.d(TAG, "times of usage is unlimited");
            this.startTest();
        } else {
            if (RewardManager.getInstance().getCountLeft() > 0) {
                this.startTest();
            } else {
                showNoRewardDialog();
            }
        }
    }

    private void onUploadDone(Intent intent) {
        ((Activity) appContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String speedUp = intent.getStringExtra("speed_value_key");
        // The needle and dial take the final upload value before the number animation runs, as in
        // the progress handlers.
        float angle = AngleCalculator.getInstance().valueToAngle(SpeedTestUtils.parseFloat(speedUp));
        needleView.setRotateAngle((int) angle);
        updateDialScale(speedUp);
        final float fromSpeed = FormatterUtils.parseFloat(resultText.getText().toString());
        LogUtil.d(TAG, "===========>lastRecord.result: " + resultText.getText().toString() + " parseFloat: " + fromSpeed);
        TextAnimator.animateNumber(resultText,
                fromSpeed,
                SpeedTestUtils.parseFloat(speedUp),
                UnitStateFactory.getUnitState().getState());

        // The throw effect runs at 500 ms and the row value at 1000 ms, both before the success
        // message queued below at 1300 ms.
        uiHandler.postDelayed(() -> showUploadThrowEffect(speedUp), 500);

        uiHandler.postDelayed(() -> showUploadResult(intent, speedUp), 1000);

        // In adb channel test runs the animations are reset instead of a result being posted.
        if (AppChannel.adbChannel && SpeedTestUtils.isAdbTest()) {
            resetAfterDelay();
        } else {
            sendStopDelayed(1300);
        }
    }

    public void onSwitchNetwork() {
        // The flag is set before the context check, so a switch is recorded for the result even
        // while the fragment is detached.
        networkSwitched = true;
        if (getContext() == null) {
            return;
        }
        if (speedTestService != null && speedTestService.isTesting()) {
            AppUtil.logEvent("switchNetworkToast_Show");
            Toast.makeText(getContext(), R.string.n7, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The category is fetched asynchronously; updateGiftVisibility repeats the view checks because
     * the view may be gone by the time the answer arrives.
     */
    public void refreshPremiumIcon() {
        if (rootView == null) {
            return;
        }
        PremiumProxy.getInstance().checkUserCategory(this::updateGiftVisibility);
    }

    public void setSpeedTestService(SpeedTestService speedTestService) {
        this.speedTestService = speedTestService;
    }

    public void showNetworkInfo() {
        // When the view is not ready yet it retries through MSG_NETWORK_VIEW every 200 ms; during
        // a test the network row is left hidden.
        dismissDialog();
        if (!viewCreated) {
            uiHandler.sendEmptyMessageDelayed(MSG_NETWORK_VIEW, 200);
            return;
        }

        if (speedTestService != null && speedTestService.isTesting()) {
            return;
        }
        networkInfoLayout.setVisibility(View.VISIBLE);
        noNetworkText.setVisibility(View.GONE);
        startButton.setText(R.string.qa);
        updateNetworkInfo();
        updateNetworkIcon();
    }

    public void showNoNetView() {
        // Waits for the view the same way through MSG_NO_NETWORK.
        if (!viewCreated) {
            uiHandler.sendEmptyMessageDelayed(MSG_NO_NETWORK, 200);
            return;
        }

        LogUtil.d(TAG, "showNoNetView");

        // Losing the network mid-test first resets the views through stopTest, then shows the
        // error dialog, cancels the service's tests and sends a report.
        if (speedTestService != null && speedTestService.isTesting()) {
            stopTest();
        }
        networkInfoLayout.setVisibility(View.INVISIBLE);
        noNetworkText.setVisibility(View.VISIBLE);
        WifiManager wifiManager = (WifiManager) SpeedTestApplication.getInstance2().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The hint text depends on whether the Wi-Fi radio is switched off or is on but has no
        // connection.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            noNetworkText.setText(appContext.getResources().getString(R.string.ge));
        } else {
            noNetworkText.setText(appContext.getResources().getString(R.string.w7));
        }

        if (speedTestService != null && speedTestService.isTesting()) {
            showNetworkErrorDialog();
            speedTestService.cancelTests();
            ErrorReporter.sendReport(2, "no network");
        }

        updateNetworkInfo();
    }
}
