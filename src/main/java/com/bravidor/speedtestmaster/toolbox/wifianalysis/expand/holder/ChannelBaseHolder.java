/*
 * Binds one scanned access point into a row: name, BSSID, a colored channel badge, a security
 * label, a signal icon and level, and an interference marker. The marker shows when the network is
 * within three channels of the connected Wi-Fi network's channel. Tapping the marker opens a popup
 * tip, and a Handler closes it three seconds later. bind adds the checked-state background and
 * sends row taps to a ChannelClickListener. Subclasses reuse bindResult and supply their own
 * background and click handling.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis.expand.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.toolbox.base.WifiSignalLevel;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import speedtest.listener.ChannelClickListener;

/**
 * Wi-Fi Channel Ranking base view holder
 */
public class ChannelBaseHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected ImageView levelIcon;
    protected TextView channelText;
    protected TextView securityText;
    protected TextView ssidText;
    protected TextView bssidText;
    protected TextView levelText;
    protected LinearLayout interferenceView;

    private static final String logTag = "d";
    private PopupWindow tipsPopup;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * holder.
     */
    private Handler handler;
    private ImageView tipsAnchor;
    /**
     * One Runnable instance is kept so removeCallbacks can cancel a dismissal that is still
     * pending.
     */
    private Runnable dismissTask = () -> ChannelBaseHolder.this.dismissTips();

    /**
     * view holder
     * @param itemView item view
     */
    public ChannelBaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        levelIcon = itemView.findViewById(R.id.m8);
        channelText = itemView.findViewById(R.id.Xh);
        securityText = itemView.findViewById(R.id.ci);
        ssidText = itemView.findViewById(R.id.oi);
        bssidText = itemView.findViewById(R.id.Wh);
        levelText = itemView.findViewById(R.id.mi);
        interferenceView = itemView.findViewById(R.id.d9);
        tipsAnchor = itemView.findViewById(R.id.n8);
        handler = new Handler();
        interferenceView.setOnClickListener(v -> ChannelBaseHolder.this.onTipsClick(v));

    }

    private void dismissTips() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    private static void notifyItemClick(ChannelClickListener l, ChannelResult ch, View view) {
        if (l != null) {
            l.onItemClick(ch);
        }
    }

    private void onTipsClick(View view) {
        AppUtil.logEvent("Page_WifiChannel_Tips_Click");
        if (handler != null) {
            // Cancelling before posting restarts the three-second timer on each tap, so a repeat
            // tap does not close the new popup early.
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 3000);
        }
        showTips();
    }

    private void showTips() {
        // Closes any earlier popup so that at most one tip is tracked in tipsPopup.
        dismissTips();
        final View detailContainer = LayoutInflater.from(context).inflate(R.layout.a1, null);
        TextView textView = detailContainer.findViewById(R.id.gi);
        textView.setText(R.string.G1);
        tipsPopup = new PopupWindow(detailContainer, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // The content is measured unconstrained so its natural width is known before the popup is
        // shown.
        detailContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = detailContainer.getMeasuredWidth() + DensityUtil.dip2px(context, 8);
        int popupHeight = tipsAnchor.getMeasuredHeight();
        // A negative x offset of the popup width puts its right edge 8dp to the left of the
        // anchor's left edge. A negative y offset of the anchor height lifts its top level with
        // the anchor's top.
        tipsPopup.showAsDropDown(tipsAnchor, -popupWidth, -popupHeight);
    }

    /**
     * Returns without touching the views when the context, the result or its ScanResult is null. A
     * recycled row then keeps its earlier contents.
     */
    protected void bindResult(ChannelResult result) {
        if (context == null || result == null || result.getScanResult() == null) {
            return;
        }
        ScanResult scanResult = result.getScanResult();
        if (!TextUtils.isEmpty(scanResult.SSID)) {
            ssidText.setText(scanResult.SSID);
        } else {
            ssidText.setText(R.string.ne);
        }

        bssidText.setText(scanResult.BSSID);
        final int channel = SpeedTestUtils.getChannel(scanResult.frequency);
        channelText.setText(String.valueOf(channel));
        // The badge background must be a GradientDrawable for this cast, and its fill is set to
        // the result's paint color.
        GradientDrawable channelGradientDrawable = (GradientDrawable) channelText.getBackground();
        channelGradientDrawable.setColor(result.getPaintColor());

        // Wi-Fi security
        boolean hasPassword = false;
        if (!TextUtils.isEmpty(scanResult.capabilities)) {
            // WPA is tested first, so capabilities naming both WPA and WEP show "WPA2". Any WPA
            // variant is labelled "WPA2".
            if (scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("wpa")) {
                //has passwd
                hasPassword = true;
                securityText.setText("WPA2");
            } else if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("wep")) {
                //has passwd
                hasPassword = true;
                securityText.setText("WEP");
            } else {
                securityText.setText("");
            }
        } else {
            securityText.setText("");
        }

        WifiInfo connectedWifiInfo = NetworkUtil.getWifiInfo();
        // Stays 0 when there is no WifiInfo, and then the check below hides the marker.
        int connectedChannel = 0;
        if (connectedWifiInfo != null) {
            connectedChannel = SpeedTestUtils.getChannel(connectedWifiInfo.getFrequency());
        }
        // The marker shows only for a different SSID on a channel strictly between connected-4 and
        // connected+4. For example, with the connected channel at 6, channel 9 shows it and
        // channel 10 hides it.
        if (TextUtils.equals(result.getSsid(), SpeedTestUtils.getSSID()) ||
                connectedChannel <= 0 ||
                channel >= (connectedChannel + 4)) {
            interferenceView.setVisibility(View.GONE);
        } else {
            int minChannel = connectedChannel - 4;
            if (channel > minChannel) {
                interferenceView.setVisibility(View.VISIBLE);
            } else {
                interferenceView.setVisibility(View.GONE);
            }
        }

        // Wi-Fi signal quality
        WifiSignalLevel wifiLevel = AppUtil.getWifiLevelTypeByRssi(scanResult.level);
        // When no level matches the RSSI, the icon keeps whatever it showed before.
        if (wifiLevel != null) {
            if (hasPassword) {
                levelIcon.setImageResource(wifiLevel.getIconRes());
            } else {
                levelIcon.setImageResource(wifiLevel.getLargeIconRes());
            }
        }

        // Wi-Fi signal level
        int endLevel = (int) result.getEndLevel();
        // -100 is shown as dashes; any other value is truncated to an int and shown with the unit
        // string.
        if (endLevel == -100) {
            levelText.setText("--- " + context.getResources().getString(R.string.E2));
        } else {
            levelText.setText(endLevel + context.getResources().getString(R.string.E2) );
        }
    }

    /**
     * bind data to view
     * @param result channel result
     */
    public void bind(ChannelResult result, ChannelClickListener l) {
        bindResult(result);
        if (result.isChecked()) {
            LogUtil.d(logTag, result.getSsid() + " $checked");
            itemView.setBackgroundResource(R.drawable.l3);
        } else {
            LogUtil.d(logTag, result.getSsid() + " $unChecked");
            itemView.setBackgroundColor(context.getResources().getColor(R.color.M2));
        }

        // The result and listener are captured for each bind, so a recycled row reports the item
        // most recently bound to it.
        itemView.setOnClickListener(view -> ChannelBaseHolder.notifyItemClick(l, result, view));
    }
}
