/*
 * Controls the ping test area: a progress bar, a status line and one action button whose label and
 * click handler change with the state. The show methods switch what is visible, and running
 * records whether a test is in progress. Taps from the initial handler and from the start-state
 * handler both call the OnTestClickListener with the current running flag, which leaves the choice
 * between starting and stopping to the listener. In the no-network state, the button logs an event
 * and calls SpeedTestUtils.openWifi instead.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import callback.OnTestClickListener;
import me.grantland.widget.AutofitTextView;

public class PingTestControlView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView statusText;
    private AutofitTextView actionButton;
    private OnTestClickListener listener;
    private ValueAnimator progressAnimator;
    private AtomicBoolean running;

    public PingTestControlView(Context context) {
        super(context);
        init(context);
        running = new AtomicBoolean(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtil.dip2px(getContext(), 11), 0, 0);
        setLayoutParams(params);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.F1, this);
        progressBar = findViewById(R.id.rb);
        statusText = findViewById(R.id.r5);
        actionButton = findViewById(R.id.Le);
        actionButton.setOnClickListener(v -> onTestClick(v));
    }

    private void onTestClick(View view) {
        if (null != listener) {
            // Passes the running flag so the listener can decide whether to start or stop.
            listener.onTestRequested(running.get());
        }
    }

    private void onNoNetworkClick(View view) {
        AppUtil.logEvent("Page_Pingl_NoNetwork01_Click");
        SpeedTestUtils.openWifi(getContext());
    }

    private void onStopClick(View view) {
        if (null != listener) {
            listener.onTestRequested(running.get());
        }
    }

    private void updateProgress(ValueAnimator animator) {
        int progress = (int) animator.getAnimatedValue();
        progressBar.setProgress(progress);
    }

    private void startProgressAnimation() {
        if (progressAnimator == null) {
            // Built once and reused. It runs from 0 to the bar's max over ten seconds, and the max
            // is read only when the animator is first created.
            progressAnimator = ValueAnimator.ofInt(0, progressBar.getMax()).setDuration(10 * 1000L);
            progressAnimator.addUpdateListener(animator -> {
                updateProgress(animator);
            });
        }
        progressAnimator.start();
    }

    public void showStartState() {
        statusText.setVisibility(View.INVISIBLE);
        actionButton.setText(R.string.qa);
        // Replaces the initial tap handler. Both handlers forward to the listener in the same way.
        actionButton.setOnClickListener(v -> onStopClick(v));
    }

    public void showNoNetworkState() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.p7);
        actionButton.setText(R.string.ge);
        // The button keeps this handler until another state sets one. showTesting and showResult
        // leave it unchanged.
        actionButton.setOnClickListener(v -> onNoNetworkClick(v));
    }

    public void showTesting() {
        progressBar.setVisibility(View.VISIBLE);
        startProgressAnimation();
        statusText.setVisibility(View.INVISIBLE);
        // The button is GONE while a test runs, so no tap can arrive while running is true. It
        // comes back in showResult.
        actionButton.setVisibility(View.GONE);
        running.set(true);
    }

    public void showResult() {
        progressBar.setVisibility(View.GONE);
        running.set(false);
        actionButton.setVisibility(View.VISIBLE);
    }

    public void showFailed() {
        // Reuses showResult to hide the progress bar, clear running and bring back the button,
        // then shows the failure text.
        showResult();
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.Y8);
    }

    public void setOnTestClickEventListener(OnTestClickListener listener) {
        this.listener = listener;
    }
}
