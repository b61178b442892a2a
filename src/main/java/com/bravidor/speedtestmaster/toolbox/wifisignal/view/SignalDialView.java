/*
 * Wraps a gauge layout from BaseGaugeView with a dBm label ring and a ripple view. showRssi
 * converts a reading to a needle angle through AngleConverter, reveals the label ring and writes
 * the reading into the title and value texts. resetDial puts the needle and numbers back to 0,
 * hides the labels and stops the ripples. The needle's scale-adjust callback is turned into a
 * scale redraw.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.core.TextAnimator;
import com.bravidor.speedtestmaster.toolbox.base.BaseGaugeView;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import meter.AngleConverter;

public class SignalDialView extends BaseGaugeView {

    private DBmDialScaleView dialScale;
    private DiffuseView diffuseView;

    public SignalDialView(Context context) {
        super(context);
        dialScale = findViewById(R.id.I4);
        diffuseView = findViewById(R.id.K4);
        // postInvalidate queues the redraw on the UI thread, so the callback can fire from any
        // thread.
        needleView.setAdjustDialScaleListener(this::invalidateDial);
        subtitleText.setText(R.string.E2);
        // Posted, so the name is set after construction, in addition to the updates from resetDial
        // and the fragment.
        post(this::updateWifiName);
    }

    private void invalidateDial() {
        dialScale.postInvalidate();
    }

    /**
     * Reset dial, needle and values.
     */
    public void resetDial() {
        updateWifiName();
        // hide also resets the last label's maximum to 80, so a new test starts with the default
        // scale.
        dialScale.hide();
        needleView.setRotateAngle(0);
        TextAnimator.setIntValue(titleText, 0);
        TextAnimator.setIntValue(valueText, 0);
        diffuseView.setRunning(false);
        diffuseView.setVisibility(View.GONE);
    }

    public void startDiffuse() {
        diffuseView.setRunning(true);
        diffuseView.setVisibility(View.VISIBLE);
    }

    @LayoutRes
    @Override
    protected int getResource() {
        return R.layout.f2;
    }

    public void updateWifiName() {
        // When WiFi is off, the label keeps whatever name it last showed.
        if (SpeedTestUtils.isWifiConnected(getContext())) {
            rightLabel.setText(SpeedTestUtils.getDisplayWifi());
        }
    }

    public void showRssi(float rssi) {
        dialScale.showScale();
        // The angle and the texts are cast to int, which truncates toward zero: a reading of -55.7
        // gives 55 in the title, which then gets a minus prefix, and -55 in valueText.
        float angle = AngleConverter.getInstance().toAngle(rssi);
        needleView.setRotateAngle((int) angle);
        // The title shows the magnitude with one leading minus; valueText keeps the raw value.
        TextAnimator.setIntValue(titleText, Math.abs((int) rssi));
        if (rssi < 0) {
            titleText.setText("-" + titleText.getText().toString());
        }
        TextAnimator.setIntValue(valueText, (int) rssi);
    }
}
