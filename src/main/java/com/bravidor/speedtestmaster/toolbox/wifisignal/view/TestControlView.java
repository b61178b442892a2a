/*
 * Control panel with a hint line, a result container holding the start/stop toggle and the record
 * button, and an open-WiFi button. Clicks are passed on to listeners that the fragment registers,
 * and the panel itself never changes state on a click. Instead, the fragment calls showRunning,
 * showIdle, showNoNetwork or showResult. These set the running flag reported with the next toggle
 * click, and they enable the record button only while a test is running.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import me.grantland.widget.AutofitTextView;

import callback.OnTestClickListener;
import meter.OnRecordClickListener;

public class TestControlView extends LinearLayout {

    private TextView hintText;
    private LinearLayout resultContainer;
    private AutofitTextView openWifiButton;
    private AutofitTextView toggleButton;
    private AutofitTextView recordButton;

    private OnTestClickListener testListener;
    private OnRecordClickListener recordListener;

    /**
     * Running state as last set by the show methods; onToggleClick reports it unchanged, so the
     * listener sees the state from before the click.
     */
    private AtomicBoolean running;

    public TestControlView(Context context) {
        super(context);
        initViews(context);

        running = new AtomicBoolean(false);

        // Full width, natural height and an 11dp top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 11f), 0, 0);
        setLayoutParams(layoutParams);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.h2, this);
        hintText = findViewById(R.id.r5);
        resultContainer = findViewById(R.id.V8);
        openWifiButton = findViewById(R.id.m2);
        openWifiButton.setOnClickListener(this::onOpenWifiClick);
        toggleButton = findViewById(R.id.ge);
        toggleButton.setOnClickListener(this::onToggleClick);
        recordButton = findViewById(R.id.Fb);
        recordButton.setBackground(getResources().getDrawable(R.drawable.e6));
        // The record button starts disabled, with the idle background, until showRunning enables
        // it.
        recordButton.setEnabled(false);
        recordButton.setOnClickListener(this::onRecordClick);
    }

    private void onOpenWifiClick(View view) {
        AppUtil.logEvent("Page_WifiSignal_NoNetwork01_Click");
        SpeedTestUtils.openWifi(getContext());
    }

    private void onToggleClick(View view) {
        // With no listener set, a click does nothing.
        if (testListener != null) {
            testListener.onTestRequested(running.get());
        }
    }

    private void onRecordClick(View view) {
        if (recordListener != null) {
            recordListener.onRecordClick();
        }
    }

    public void showRunning() {
        // The flag is set first, so a toggle click right after reports running and stops the test.
        running.set(true);
        hintText.setVisibility(View.INVISIBLE);
        recordButton.setBackground(getResources().getDrawable(R.drawable.S3));
        recordButton.setEnabled(true);
        toggleButton.setText(R.string.va);
    }

    public void showIdle() {
        // Mirror of showRunning; the hint line is left as it was.
        running.set(false);
        toggleButton.setText(R.string.qa);
        recordButton.setBackground(getResources().getDrawable(R.drawable.e6));
        recordButton.setEnabled(false);
    }

    public void showNoNetwork() {
        // The hint appears only when there is no network at all; otherwise it stays invisible,
        // while the open-WiFi button still replaces the result container.
        if (!AppUtil.isNetworkConnected(getContext())) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.p7);
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }
        // Clearing the flag means the next toggle, once the buttons return, asks for a start.
        running.set(false);
        resultContainer.setVisibility(View.GONE);
        openWifiButton.setVisibility(View.VISIBLE);
    }

    public void showResult() {
        // Also clears the hint and re-enables the toggle, but leaves the running flag as the
        // previous call set it.
        hintText.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.VISIBLE);
        openWifiButton.setVisibility(View.GONE);
        toggleButton.setText(R.string.qa);
        toggleButton.setBackground(getResources().getDrawable(R.drawable.S3));
        toggleButton.setEnabled(true);
        recordButton.setBackground(getResources().getDrawable(R.drawable.e6));
        recordButton.setEnabled(false);
    }

    public void setOnRecordClickListener(OnRecordClickListener recordClickListener) {
        this.recordListener = recordClickListener;
    }

    public void setOnTestClickEventListener(OnTestClickListener onTestClickEventListener) {
        this.testListener = onTestClickEventListener;
    }
}
