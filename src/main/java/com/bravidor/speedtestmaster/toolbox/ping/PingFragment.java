/*
 * Runs a ping test of up to ten attempts against the URL typed into, or preset for, the ping
 * screen, and shows the outcome. startPing drives an RxJava interval that calls pingUrl off the
 * main thread once a second. Each success or recorded failure passes through recordResult to the
 * stats card, the dial and the histogram, while atomic counters track sent, received and
 * consecutive failed attempts. A run ends on completion, after too many failures, at an eleventh
 * attempt, at the stop button or in onStop. Every one of these paths reaches onPingStopped, whose
 * running flag lets the result dialog appear once per run.
 */
package com.bravidor.speedtestmaster.toolbox.ping;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.report.UrlStatusRegistry;
import com.bravidor.speedtestmaster.toolbox.base.BaseToolFragment;
import com.bravidor.speedtestmaster.toolbox.base.NoWiFiEmptyView;
import com.bravidor.speedtestmaster.toolbox.ping.adapter.ResultAdapter;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingHistogramListView;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingDialView;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingPacketStatsView;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingUrlView;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingTestControlView;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.vo.PingItemVO;
import com.bravidor.speedtestmaster.vo.PingResult;
import com.bravidor.speedtestmaster.vo.Result;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import ping.PingUtils;

import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class PingFragment extends BaseToolFragment {
    private static final String TAG = PingFragment.class.getSimpleName();

    /**
     * Cap on attempts per run: take limits each subscription to this many ticks, and a packetsSent
     * above it ends the run even after retries restart the interval.
     */
    public static final int MAX_PACKETS = 10;
    /**
     * Failed attempts tolerated in a row; once failureCount reaches this, the next failure ends
     * the run as a timeout.
     */
    private static final int MAX_FAILURES = 5;
    /**
     * Delay before the result dialog is posted, after either a normal stop or a timeout.
     */
    private static final long RETRY_DELAY_MS = 500;

    // Views
    private NoWiFiEmptyView noWifiView;
    private LinearLayout contentLayout;
    private PingUrlView urlInput;
    private PingPacketStatsView resultView;
    private PingDialView progressView;
    private PingTestControlView controlView;
    private PingHistogramListView statsView;

    // Dialogs
    private AlertDialog tipDialog;
    private AlertDialog resultDialog;

    // State
    private AtomicLong packetsSent = new AtomicLong(0);
    /**
     * packetsSent counts every pingUrl call, failed or not, while this counts only replies with
     * zero packet loss; together they give the loss percentage and the transmitted and received
     * figures.
     */
    private AtomicLong packetsReceived = new AtomicLong(0);
    private AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Set whenever a failure is recorded so that the next successful result zeroes failureCount,
     * which makes MAX_FAILURES count only failures in a row.
     */
    private AtomicBoolean resetFailures = new AtomicBoolean(false);
    /**
     * Latest result bound to the stats card; showResultDialog shows nothing while it is still
     * null.
     */
    private PingResult lastResult;
    /**
     * Rounded RTTs above zero from successful replies in the current run; if it is empty, the
     * dialog reports the run as failed.
     */
    private List<Integer> rttValues = new ArrayList<>();
    /**
     * True from resetStats until onTimeout or onPingStopped flips it; that compare-and-set lets
     * only one result dialog be posted per run.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private Disposable pingDisposable;
    /**
     * Every URL pinged since the fragment was created; only this class can touch it, and nothing
     * here clears it, so each onStop reports all of them.
     */
    private Set<String> usedUrls = new HashSet<>();
    /**
     * Filled from the arguments in onCreate; a non-customized item locks the URL input to its URL
     * and starts a run as soon as the view is created.
     */
    PingItemVO pingItem;

    @Override
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.fragment_ping;
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        // Views below the URL input are created in code and stacked in the order they are added.
        noWifiView = view.findViewById(R.id.no_wifi_view);
        noWifiView.setTurnOnWifiClickEvent("Page_Ping_NoNetwork_Click");
        contentLayout = view.findViewById(R.id.ping_content);
        urlInput = new PingUrlView(getContext());
        urlInput.setOnClickListener(this::onEditUrlClick);
        contentLayout.addView(urlInput);
        resultView = new PingPacketStatsView(getContext());
        contentLayout.addView(resultView);
        progressView = new PingDialView(getContext());
        contentLayout.addView(progressView);
        controlView = new PingTestControlView(getContext());
        contentLayout.addView(controlView);
        statsView = new PingHistogramListView(getContext());
        contentLayout.addView(statsView);
        // INVISIBLE hides the input but keeps its space, and the preset URL placed in it is what
        // getUrl later returns.
        if (pingItem != null && !pingItem.isCustomizedItem()) {
            urlInput.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(pingItem.getUrl())) {
                urlInput.setText(pingItem.getUrl());
            }
        }
    }

    @Override
    protected void onNoNetwork() {
        showNoNetwork(false);
    }

    @Override
    protected void onMobileNetwork() {
        noWifiView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        controlView.showStartState();
    }

    @Override
    protected void onWifiNetwork() {
        // Wi-Fi and mobile data both just need the content shown and the start button offered.
        onMobileNetwork();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("ping_item_args")) {
            pingItem = args.getParcelable("ping_item_args");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any run in progress (dialog included if still running) before reporting the pinged
        // URLs.
        onPingStopped();
        // Report the URLs that were pinged
        if (!CollectionUtils.isEmpty(usedUrls)) {
            UrlStatusRegistry.getInstance().reportUrls(new ArrayList<>(usedUrls));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbarIcon();

        if (getView() != null) {
            // Posted so the check runs on a later UI pass, after the view is attached.
            getView().post(this::checkNetwork);
        }

        controlView.setOnTestClickEventListener(this::onTestClick);
        if (pingItem != null && !pingItem.isCustomizedItem()) {
            AppUtil.logEvent("Page_Ping_Click_Start");
            // Preset targets start without a tap, logging the same event as the start button.
            startPing();
        }
    }

    private void setupToolbarIcon() {
        if (getActivity() != null) {
            ImageView rightIcon = getActivity().findViewById(com.internet.speedtest.check.wifi.meter.R.id.iv_right);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.mipmap.ic_ping_tips);
            rightIcon.setOnClickListener(this::onTipsClick);
        }
    }

    private void checkNetwork() {
        if (!AppUtil.isNetworkConnected(getContext())) {
            showNoNetwork(true);
        }
    }

    private void onTestClick(boolean isStop) {
        if (isStop) {
            AppUtil.logEvent("Page_Ping_Click_Stop");
            stopPing();
        } else {
            AppUtil.logEvent("Page_Ping_Click_Start");
            startPing();
        }
    }

    private void onTipsClick(View view) {
        AppUtil.logEvent("Page_Ping_Click_PTips");
        showTipDialog();
    }

    private void onEditUrlClick(View view) {
        AppUtil.logEvent("Page_Ping_EditURL");
        showEditUrlDialog();
    }

    /**
     * Returns at once if a connection exists. True swaps the whole content for the no-Wi-Fi view;
     * false keeps the content but stops any run, resets the dial and puts the control into its
     * no-network state.
     */
    private void showNoNetwork(boolean clearInput) {
        if (AppUtil.isNetworkConnected(getContext())) {
            return;
        }
        if (clearInput) {
            AppUtil.logEvent("Page_Ping_NoNetwork_Show");
            noWifiView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            AppUtil.logEvent("Page_Ping_NoNetwork01_Show");
            stopPing();
            progressView.reset();
            controlView.showNoNetworkState();
        }
    }

    private void showEditUrlDialog () {
        PingUrlInputFragment f = new PingUrlInputFragment();
        getChildFragmentManager().beginTransaction().add(R.id.ping_input_container, f)
                .addToBackStack(PingUrlInputFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    private void startPing() {
        resetStats();
        // interval(0, 1 s) fires immediately and then every second. The buffer holds ticks while a
        // slow ping blocks the io thread, each tick is mapped there to a ping, and results return
        // to the main thread. doOnComplete sits before retryWhen, so only a clean finish of all
        // ticks triggers onPingComplete.
        pingDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(MAX_PACKETS)
                .onBackpressureBuffer(10000)
                .observeOn(Schedulers.io())
                .map(this::mapToResult)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::onPingComplete)
                .retryWhen(new Function<Flowable<Throwable>, Publisher<?>>() {
                    @Override
                    public Publisher<?> apply(Flowable<Throwable> workFlowable) throws Exception {
                        return workFlowable.flatMap(throwable -> {
                            // After five recorded failures in a row this sixth one ends the run:
                            // onTimeout shows the failure, and passing the error on reaches
                            // onPingError and onPingStopped.
                            if (failureCount.compareAndSet(MAX_FAILURES, 0)) {
                                LogUtil.d(TAG, "stop: " + Thread.currentThread().getName());
                                onTimeout();
                                return Flowable.error(throwable);
                            }
                            LogUtil.d(TAG, "retryWhen: " + Thread.currentThread().getName());
                            // Retries restart the interval with a fresh take, so the shared
                            // packetsSent bounds the whole run instead.
                            if (packetsSent.get() > MAX_PACKETS) {
                                return Flowable.error(throwable);
                            }
                            // A failed attempt is still shown as a zero-RTT packet; buildResult
                            // reads packetsSent, which pingUrl already incremented, so the loss
                            // figure counts it.
                            recordResult(buildResult(0f));
                            failureCount.incrementAndGet();
                            resetFailures.set(true);
                            // Emitting after one second makes retryWhen resubscribe the whole
                            // chain from a new interval.
                            return Flowable.timer(1, TimeUnit.SECONDS);
                        });
                    }
                }).subscribe(this::onPingResult, this::onPingError);

        disposables.add(pingDisposable);
    }

    private PingResult mapToResult(Long aLong) throws Exception {
        LogUtil.d(TAG, "map: " + Thread.currentThread().getName());
        PingResult result = pingUrl();
        if (result == null) {
            // A null result becomes an error so that the retryWhen handler above counts it as a
            // failure.
            throw new RuntimeException();
        }
        return result;
    }

    private void onPingComplete() throws Exception {
        LogUtil.d(TAG, "complete: " + Thread.currentThread().getName());
        onPingStopped();
    }

    private void onPingResult(PingResult pingResult) throws Exception {
        LogUtil.d(TAG, "onNext: " + Thread.currentThread().getName());
        // With retries, the attempt that pushes packetsSent to 11 is delivered here and stops the
        // run without being recorded.
        if (packetsSent.get() > MAX_PACKETS) {
            disposables.delete(pingDisposable);
            onPingStopped();
            return;
        }
        if (failureCount != null && resetFailures.compareAndSet(true, false)) {
            failureCount.set(0);
        }
        recordResult(pingResult);
    }

    private void onPingError(Throwable t) throws Exception {
        LogUtil.d(TAG, "error: " + Thread.currentThread().getName());
        onPingStopped();
    }

    private void stopPing() {
        if (disposables != null && pingDisposable != null) {
            // Drops the subscription from the base fragment's shared disposables before the UI is
            // reset.
            disposables.remove(pingDisposable);
        }
        onPingStopped();
    }

    private void onTimeout() {
        AppUtil.logEvent("Page_Ping_Timeout");
        controlView.showFailed();
        // Claiming running here means the onPingStopped that follows from the error will not post
        // a second dialog.
        if (running.compareAndSet(true, false)) {
            new Handler().postDelayed(this::showResultDialog, RETRY_DELAY_MS);
        }
    }

    private String getUrl() {
        // An empty input falls back to the app's default ping target.
        return TextUtils.isEmpty(urlInput.getText()) ? AppUtil.getDefaultPingUrl() : urlInput.getText();
    }

    private void resetStats() {
        rttValues.clear();
        packetsSent.set(0);
        packetsReceived.set(0);
        failureCount.set(0);
        resetFailures.set(false);
        running.set(true);
        urlInput.setEnabled(false);
        urlInput.setTextColor(getResources().getColor(R.color.ping_url_disabled_text));
        controlView.showTesting();
        statsView.clear();
    }

    /**
     * Re-enables URL editing and shows the result state. The dialog is posted only if this call
     * ends a run still marked running and a network is connected.
     */
    private void onPingStopped() {
        urlInput.setEnabled(true);
        urlInput.setTextColor(getResources().getColor(R.color.ping_url_enabled_text));
        controlView.showResult();
        progressView.reset();
        if (running.compareAndSet(true, false) && AppUtil.isNetworkConnected(getContext())) {
            new Handler().postDelayed(this::showResultDialog, RETRY_DELAY_MS);
        }
    }

    /**
     * lastResult is replaced by every attempt, failures included, so the dialog shows the counts
     * from the last attempt.
     */
    private void recordResult(PingResult result) {
        // Rounded up, so 12.2 ms becomes 13 and a sub-millisecond reply (a LAN or loopback host)
        // 1; only a failed attempt (0) is kept out of rttValues, and still goes to the dial and
        // histogram.
        int rtt = (int) Math.ceil(result.getMinRTT());
        if (rtt > 0) {
            rttValues.add(rtt);
        }
        lastResult = result;
        resultView.bindResult(result);
        progressView.updateAngle(rtt);
        statsView.addValue(rtt);
    }

    /**
     * Counts the attempt before pinging, so packetsSent includes failures. Any reported loss, or
     * empty output, counts as a failed attempt.
     */
    private PingResult pingUrl() {
        packetsSent.incrementAndGet();
        String url = getUrl();
        usedUrls.add(url);
        String output = PingUtils.ping(url);
        if (TextUtils.isEmpty(output) || PingUtils.getPacketLoss(output) != 0) {
            return null;
        }

        float minRtt = PingUtils.getMinRtt(output);
        packetsReceived.incrementAndGet();
        return buildResult(minRtt);
    }

    private PingResult buildResult(float minRtt) {
        return new PingResult.Builder()
                .packetsReceived("" + packetsReceived.get())
                .packetsTransmitted("" + packetsSent.get())
                .packetLoss(calcPacketLoss())
                .minRTT(minRtt)
                .build();
    }

    private void showTipDialog() {
        if (getContext() != null) {
            tipDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.ping_tips_title)
                    .setView(R.layout.dialog_ping_tips)
                    .show();
        }
    }

    /**
     * Skips if detached, if nothing has been recorded, or if a result dialog is already up. The
     * six items fill a three-column grid as two rows: loss, transmitted and received, then min,
     * average and max RTT.
     */
    private void showResultDialog() {
        if (getContext() == null || lastResult == null) {
            return;
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        AppUtil.logEvent("Page_Ping_Result_Show");
        boolean testSuccess = !CollectionUtils.isEmpty(rttValues);
        List<Result> results = buildResultItems(lastResult);
        View view = getLayoutInflater().inflate(R.layout.dialog_ping_result, null);
        ImageView imageView = view.findViewById(R.id.iv_ping_result);
        TextView textView = view.findViewById(R.id.tv_ping_result);
        if (testSuccess) {
            imageView.setImageResource(R.mipmap.ic_ping_success);
            textView.setText(String.format(getString(R.string.ping_success_format), getUrl()));
        } else {
            imageView.setImageResource(R.mipmap.ic_ping_failed);
            textView.setText(String.format(getString(R.string.ping_failed_format), getUrl()));
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_ping_result);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new ResultAdapter(getContext(), results));
        resultDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * RTT items default to N/A and are filled from rttValues only. The average uses integer
     * division, so 13, 14 and 16 ms give 43 / 3 = 14 ms.
     */
    private List<Result> buildResultItems(PingResult pingResult) {
        List<Result> results = new ArrayList<>();
        if (pingResult == null) {
            return results;
        }
        Result loss = createResult(R.string.packet_loss, null, pingResult.getPacketLoss());
        Result transmitted = createResult(R.string.packets_transmitted, null, pingResult.getPacketsTransmitted());
        Result received = createResult(R.string.packets_received, null, pingResult.getPacketsReceived());
        results.add(loss);
        results.add(transmitted);
        results.add(received);
        Result minRtt = createResult(R.string.min_rtt, null, "N/A");
        Result avgRtt = createResult(R.string.avg_rtt, null, "N/A");
        Result maxRtt = createResult(R.string.max_rtt, null, "N/A");
        if (!CollectionUtils.isEmpty(rttValues)) {
            int min = Collections.min(rttValues);
            if (min > 0) {
                minRtt.setResult(String.valueOf(min));
                minRtt.setUnit("ms");
            }
            int max = Collections.max(rttValues);
            if (max > 0) {
                maxRtt.setResult(String.valueOf(max));
                maxRtt.setUnit("ms");
            }
            int sum = 0;
            for (Integer value : rttValues) {
                sum += value;
            }
            if (sum > 0) {
                avgRtt.setResult(String.valueOf(sum / rttValues.size()));
                avgRtt.setUnit("ms");
            }
        }
        results.add(minRtt);
        results.add(avgRtt);
        results.add(maxRtt);
        return results;
    }

    private String calcPacketLoss() {
        // packetsSent is at least 1 whenever this runs, because pingUrl increments it before any
        // result is built. With 3 sent and 2 received, the loss is 1/3, which the US percent
        // format with one fraction digit and HALF_UP rounding turns into "33.3%".
        double loss = (double) (packetsSent.get() - packetsReceived.get()) / packetsSent.get();
        NumberFormat nf = NumberFormat.getPercentInstance(Locale.US);
        nf.setMinimumFractionDigits(1);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        return nf.format(loss);
    }

    /**
     * A unit is set only when one is given; the RTT items get "ms" later, and only if a value is
     * found.
     */
    private Result createResult(@StringRes int res, String unit, String val) {
        Result result = new Result();
        result.setTitleResid(res);
        if (!TextUtils.isEmpty(unit)) {
            result.setUnit(unit);
        }
        result.setResult(val);
        return result;
    }

    /**
     * Start ping with a specific URL.
     */
    public void startPingWithUrl(String url) {
        // The URL goes into the input first because pingUrl reads it through getUrl on every
        // attempt.
        urlInput.setText(url);
        startPing();
    }
}
