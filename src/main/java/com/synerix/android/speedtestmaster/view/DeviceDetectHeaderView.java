/*
 * Header panel of the detection screen that switches between a Wi-Fi lost layout and a content
 * layout and shows the scan state in its info line. The activity drives it in order: showDetecting
 * when a scan begins, which disables the detect icon, then showResult with the count, which
 * enables it again. showWifiLost and showContent swap the two layouts. Click listeners set on this
 * view are redirected to the detect icon.
 */
package com.synerix.android.speedtestmaster.view;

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

import androidx.annotation.Nullable;

import com.internet.speedtest.check.wifi.meter.wifidetector.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.Locale;

public class DeviceDetectHeaderView extends LinearLayout {

    private LinearLayout wifiLostLayout;
    private LinearLayout contentLayout;
    private ImageView detectIcon;
    private TextView wifiNameText;
    private TextView infoText;
    private TextView turnOnWifiText;

    public DeviceDetectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.layout_device_detect_header,this);
        wifiLostLayout = findViewById(R.id.ll_wifi_lost);
        contentLayout = findViewById(R.id.ll_content);

        detectIcon = findViewById(R.id.iv_device_detect);

        wifiNameText = findViewById(R.id.wifi_name);
        infoText = findViewById(R.id.info);

        turnOnWifiText = findViewById(R.id.tv_turn_on_wifi);
        // The "turn on Wi-Fi" link logs its own click event before calling
        // SpeedTestUtils.openWifi.
        turnOnWifiText.setOnClickListener(view -> {
            AppUtil.logEvent("Page_WifiSquat_NoNetwork01_Click");
            SpeedTestUtils.openWifi(getContext());
        });
    }

    /**
     * The count is formatted into the localized template with Locale.US so its digits are ASCII.
     * The first occurrence of those digits is then colored and enlarged; for example, count 12 in
     * "Found 12 devices" gives index 6 and end 8. Finishing a result enables the detect icon
     * again.
     */
    public void showResult(int devicesCount){
        String format = String.format(Locale.US, getContext().getString(com.internet.speedtest.check.wifi.meter.R.string.device_detect_result_info), devicesCount);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(format);

        int index = format.indexOf(String.valueOf(devicesCount));
        int end = index + String.valueOf(devicesCount).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(com.internet.speedtest.check.wifi.meter.R.color.green_color2));
        spannableString.setSpan(colorSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The true argument makes 18 a size in dip rather than pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(sizeSpan, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        infoText.setText(spannableString);
        detectIcon.setEnabled(true);
    }

    /**
     * The detect icon is disabled while detecting so a second scan cannot be started from it. The
     * name line shows the SSID when it is non-empty and falls back to the generic current_wifi
     * string otherwise.
     */
    public void showDetecting(){
        detectIcon.setEnabled(false);
        String ssid = SpeedTestUtils.getSSID();
        if (!TextUtils.isEmpty(ssid)){
            wifiNameText.setText(SpeedTestUtils.getSSID());
        } else {
            wifiNameText.setText(com.internet.speedtest.check.wifi.meter.R.string.current_wifi);
        }
        infoText.setText(com.internet.speedtest.check.wifi.meter.R.string.detecting);
    }

    public void showWifiLost(){
        wifiLostLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content layout's space, so the header height does
        // not jump.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears any previous result text and enables the icon again, so the header is ready for a
     * fresh scan.
     */
    public void showContent(){
        wifiLostLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        infoText.setText(null);
        detectIcon.setEnabled(true);
    }

    /**
     * Only the detect icon receives clicks. The null check covers calls that happen before
     * initView has assigned detectIcon.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (detectIcon != null) {
            detectIcon.setOnClickListener(l);
        }
    }
}
