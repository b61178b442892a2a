/*
 * Header above a device list that toggles between a Wi-Fi-lost panel and a content panel through
 * showNoWifi and showContent. During a scan, showDetecting disables the icon and shows the current
 * SSID or a fallback label. setDeviceCount then writes the formatted count with the number
 * coloured and enlarged, and re-enables the icon. Click listeners set on the whole view go to the
 * icon. The turn-on-Wi-Fi text logs an event and calls SpeedTestUtils.openWifi.
 */
package com.bravidor.speedtestmaster.toolbox.spy.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.Locale;

public class DeviceDetectHeaderView extends LinearLayout {

  private TextView wifiNameText;
  private TextView infoText;
  private ImageView deviceDetectIcon;

  private TextView turnOnWifiText;
  private LinearLayout contentLayout;
  private LinearLayout wifiLostLayout;

  public DeviceDetectHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    inflate(context, R.layout.layout_device_detect_header, this);

    wifiLostLayout = findViewById(R.id.ll_wifi_lost);
    contentLayout = findViewById(R.id.ll_content);

    deviceDetectIcon = findViewById(R.id.iv_device_detect);

    wifiNameText = findViewById(R.id.wifi_name);
    infoText = findViewById(androidx.media.R.id.info);
    turnOnWifiText = findViewById(R.id.tv_turn_on_wifi);
    turnOnWifiText.setOnClickListener(
        v -> {
          AppUtil.logEvent("Page_WifiSquat_NoNetwork01_Click");
          SpeedTestUtils.openWifi(getContext());
        });
  }

  public void setDeviceCount(int count) {
    String countInfo =
        String.format(
            Locale.US, getContext().getString(R.string.device_detect_result_info), count);
    SpannableStringBuilder ssb = new SpannableStringBuilder(countInfo);

    // Finds the first occurrence of the count's digits in the formatted text, e.g. a count of 12
    // gives a span two characters long starting where "12" appears.
    int start = countInfo.indexOf(String.valueOf(count));
    int end = start + String.valueOf(count).length();

    ForegroundColorSpan colorSpan =
        new ForegroundColorSpan(getResources().getColor(R.color.green_color2));
    ssb.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The true flag makes 18 a density-independent size, so the number keeps the same physical
    // size across screens.
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
    ssb.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    infoText.setText(ssb);
    // Undoes the disabled state and placeholder image set by showDetecting, so a finished result
    // makes the icon clickable again.
    deviceDetectIcon.setEnabled(true);
    deviceDetectIcon.setImageResource(R.drawable.device_detect_selector);
  }

  public void showDetecting() {
    deviceDetectIcon.setEnabled(false);
    deviceDetectIcon.setImageResource(R.drawable.ic_device_detect_detail_disabled);
    // An empty or null SSID falls back to the generic current-Wi-Fi label, so the header never
    // shows a blank name.
    if (!TextUtils.isEmpty(SpeedTestUtils.getSSID())) {
      wifiNameText.setText(SpeedTestUtils.getSSID());
    } else {
      wifiNameText.setText(R.string.current_wifi);
    }
    infoText.setText(R.string.detecting);
  }

  public void showNoWifi() {
    wifiLostLayout.setVisibility(View.VISIBLE);
    // INVISIBLE keeps the content panel's space in the layout, while showContent uses GONE for the
    // lost panel, so only the content panel reserves room when hidden.
    contentLayout.setVisibility(View.INVISIBLE);
  }

  public void showContent() {
    wifiLostLayout.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
    // Clears any earlier count or detecting text, so no stale result shows before the next scan
    // writes it.
    infoText.setText(null);

    deviceDetectIcon.setEnabled(true);
    deviceDetectIcon.setImageResource(R.drawable.device_detect_selector);
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    if (deviceDetectIcon != null) {
      deviceDetectIcon.setOnClickListener(l);
    }
  }
}
