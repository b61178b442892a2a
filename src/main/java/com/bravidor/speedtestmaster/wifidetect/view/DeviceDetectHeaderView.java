/*
 * Shows either a scan area or a result area, switched by showScanLayout and showResultLayout, plus
 * a hint line, an SSID line, a Wi-Fi icon and an open-Wi-Fi button. setDeviceCount and
 * showWifiName each rewrite the hint, and they set the icon's enabled state in opposite ways.
 * Click listeners set on this view go to the icon, not to the whole header, and the button logs an
 * event before opening the Wi-Fi settings.
 */
package com.bravidor.speedtestmaster.wifidetect.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.Locale;

public class DeviceDetectHeaderView extends LinearLayout {

    private LinearLayout scanLayout;
    private LinearLayout resultLayout;
    private ImageView wifiIcon;
    private TextView openWifiButton;
    private TextView hintText;
    private TextView ssidText;

    public DeviceDetectHeaderView(Context context) {
        super(context);
        init(context);
    }

    public DeviceDetectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceDetectHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.h1, this);
        scanLayout = findViewById(R.id.e9);
        resultLayout = findViewById(R.id.X8);
        wifiIcon = findViewById(R.id.Z7);
        ssidText = findViewById(R.id.Yi);
        hintText = findViewById(R.id.Q6);
        openWifiButton = findViewById(R.id.ui);
        // The button always gets its own handler, so setOnClickListener on this view never
        // replaces it.
        openWifiButton.setOnClickListener(this::openWifiSettings);
    }

    private void openWifiSettings(View v) {
        AppUtil.logEvent("Page_WifiSquat_NoNetwork01_Click");
        SpeedTestUtils.openWifi(getContext());
    }

    public void setDeviceCount(int deviceCount) {
        // 将设备数量填入文案，并对数量部分进行高亮和放大
        String format = String.format(Locale.US, getContext().getString(R.string.c3), deviceCount);
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);
        // This relies on the formatted text containing the count's digits; the first match is
        // styled, e.g. count 12 gives length 2 and a span over [index, index + 2).
        int index = format.indexOf(String.valueOf(deviceCount));
        int length = String.valueOf(deviceCount).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.D2));
        ssb.setSpan(colorSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 18 a dip size, so the number scales with screen density.
        ssb.setSpan(new AbsoluteSizeSpan(18,true), index, index + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hintText.setText(ssb);
        wifiIcon.setEnabled(true);
    }

    public void showWifiName() {
        wifiIcon.setEnabled(false);
        // With no SSID available, a fixed string resource is shown instead.
        if (!TextUtils.isEmpty(SpeedTestUtils.getSSID())) {
            ssidText.setText(SpeedTestUtils.getSSID());
        } else {
            ssidText.setText(R.string.B2);
        }
        hintText.setText(R.string.b3);
    }

    public void showScanLayout() {
        scanLayout.setVisibility(VISIBLE);
        // INVISIBLE keeps the result area's space in the layout, while showResultLayout uses GONE,
        // so the scan area takes no space there.
        resultLayout.setVisibility(INVISIBLE);
    }

    public void showResultLayout() {
        scanLayout.setVisibility(GONE);
        resultLayout.setVisibility(VISIBLE);
        // The hint is cleared here, so a count or name must be set again after switching.
        hintText.setText(null);
        wifiIcon.setEnabled(true);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A superclass constructor can call this before init has found the icon, so the null check
        // skips that early call.
        if (wifiIcon != null) {
            wifiIcon.setOnClickListener(l);
        }
    }
}
