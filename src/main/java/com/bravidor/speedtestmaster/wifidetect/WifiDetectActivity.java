/*
 * Screen that scans the current WiFi for devices. It shows either the no-WiFi view or the content
 * layout, which holds a header and the device list, and switches between them in the connection
 * hooks inherited from NetworkAwareActivity. The device list reports scan progress back through
 * the DetectProgressListener callbacks, which update the header and show or hide the toolbar's
 * refresh icon. Clicking the refresh icon or the Z7 view starts a new scan and logs where it came
 * from. Each resume asks PremiumProxy for the user category and removes the list's footer for VIP
 * users.
 */
package com.bravidor.speedtestmaster.wifidetect;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.toolbox.base.NoWiFiEmptyView;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.wifidetect.base.DetectProgressListener;
import com.bravidor.speedtestmaster.wifidetect.base.WifiDetectSource;
import com.bravidor.speedtestmaster.wifidetect.view.DeviceDetectHeaderView;
import com.bravidor.speedtestmaster.wifidetect.view.DeviceListView;

public class WifiDetectActivity extends NetworkAwareActivity implements DetectProgressListener, View.OnClickListener {

    private DeviceDetectHeaderView headerView;
    private DeviceListView deviceListView;
    private ImageView refreshButton;
    private NoWiFiEmptyView noWifiView;
    private LinearLayout wifiContentLayout;

    /**
     * Passes the optional "source_type" extra to the device list; with no extras or no such key,
     * nothing is passed. Must run after bindViews, since it uses deviceListView.
     */
    private void readSourceType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tag = "source_type";
            if (bundle.containsKey(tag)) {
                String type = bundle.getString(tag);
                deviceListView.setSourceType(type);
            }
        }
    }

    /**
     * Installs the custom action-bar layout, then looks up its back button, title and right icon.
     * The right icon is the refresh button; it starts hidden and is shown later by the scan and
     * WiFi callbacks.
     */
    private void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.hd)));
            getSupportActionBar()
                    .setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.X1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        this.findViewById(com.internet.speedtest.check.wifi.meter.R.id.back).setOnClickListener(this::onBackClicked);
        TextView title = this.findViewById(R.id.qf);
        title.setText(R.string.Pe);
        refreshButton = this.findViewById(com.internet.speedtest.check.wifi.meter.R.id.iv_right);
        refreshButton.setImageResource(R.mipmap.L);
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(this);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onUserCategoryChanged(UserCategory category) {
        if (category == UserCategory.VIP) {
            deviceListView.removeFooterAdapter();
        }
    }

    /**
     * Stops any running scan. With true it shows the no-WiFi view; with false it keeps the content
     * layout and switches the header to its scan layout. Each variant logs its own event, and the
     * refresh icon is hidden in both.
     */
    private void showNoNetworkState(boolean showNoWifiView) {
        deviceListView.stopScan();
        if (showNoWifiView) {
            AppUtil.logEvent("Page_WifiSquat_NoNetwork_Show");
            noWifiView.setVisibility(View.VISIBLE);
            wifiContentLayout.setVisibility(View.GONE);
        } else {
            AppUtil.logEvent("Page_WifiSquat_NoNetwork01_Show");
            noWifiView.setVisibility(View.GONE);
            wifiContentLayout.setVisibility(View.VISIBLE);
            headerView.showScanLayout();
        }
        if (null != refreshButton) {
            refreshButton.setVisibility(View.GONE);
        }

    }

    /**
     * Called as devices are found: it updates the header count, logs the count as "DevicesCount",
     * and shows the refresh icon.
     */
    @Override
    public void onDeviceCountChanged(int count) {
        if (null != headerView) {
            headerView.setDeviceCount(count);
            Bundle bundle = new Bundle();
            bundle.putInt("DevicesCount", count);
            AppUtil.logEvent("Page_WifiSquat_Refresh_Show", bundle);
        }
        if (null != refreshButton) {
            refreshButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScanFinished() {
        if (null != headerView) {
            headerView.showWifiName();
        }
        if (null != refreshButton) {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when SpeedTestUtils also reports no WiFi, so the event is ignored while WiFi is
     * connected. It passes false, which keeps the content layout visible, unlike onCreate, which
     * shows the no-WiFi view.
     */
    @Override
    protected void onNoNetwork() {
        if (!SpeedTestUtils.isWifiConnected(this)) {
            showNoNetworkState(false);
        }
    }

    /**
     * Mobile data gets the same handling as no network.
     */
    @Override
    protected void onMobileNetwork() {
        onNoNetwork();
    }

    /**
     * Shows the content with the header's result layout. The refresh icon appears only when the
     * list reports that no scan is running.
     */
    @Override
    protected void onWifiNetwork() {
        noWifiView.setVisibility(View.GONE);
        wifiContentLayout.setVisibility(View.VISIBLE);
        headerView.showResultLayout();

        if (null != refreshButton && null != deviceListView) {
            if (!deviceListView.isScanning()) {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after setContentView. It binds the views from the T layout, names the no-WiFi
     * view's click event, makes the list fill its parent, and registers this activity for scan
     * callbacks.
     */
    protected void bindViews() {
        noWifiView = findViewById(R.id.Oa);
        noWifiView.setTurnOnWifiClickEvent("Page_WifiSquat_NoNetwork_Click");
        wifiContentLayout = findViewById(R.id.W8);
        headerView = findViewById(R.id.r6);
        headerView.setOnClickListener(this);
        deviceListView = findViewById(R.id.K8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deviceListView.setLayoutParams(layoutParams);
        deviceListView.setOnSpyListener(this);
    }

    /**
     * Both branches start a scan and differ only in the "From" label that is logged: REFRESH for
     * the toolbar icon and ICON for Z7. Clicks on any other id do nothing.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        int id = view.getId();
        if (id == com.internet.speedtest.check.wifi.meter.R.id.iv_right) {
            bundle.putString("From", WifiDetectSource.REFRESH.getLabel());
            AppUtil.logEvent("Page_WifiSquat_Start", bundle);
            deviceListView.startScan();
        } else if (id == R.id.Z7) {
            bundle.putString("From", WifiDetectSource.ICON.getLabel());
            AppUtil.logEvent("Page_WifiSquat_Start", bundle);
            deviceListView.startScan();
        }
    }

    /**
     * Order matters here. The layout must be set before setupToolbar and bindViews look up views,
     * and bindViews must come before readSourceType and showNoNetworkState, which use the bound
     * views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.T);
        AppUtil.logEvent("Page_WifiSquat_Show");
        setupToolbar();
        bindViews();
        readSourceType();
        if (!SpeedTestUtils.isWifiConnected(this)) {
            showNoNetworkState(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PremiumProxy.getInstance().checkUserCategory(this::onUserCategoryChanged);
    }
}
