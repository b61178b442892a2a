/*
 * Hosts the device-detection screen: it builds a custom action bar, wires the header view and the
 * device list, and receives the list's scan progress through ScanListener. onCreate runs
 * setupToolbar, then initViews, then loadSourceType, because initViews fills the fields that
 * loadSourceType and the scan callbacks use. The list reports a starting scan through showScanning
 * and a finished one through showDeviceCount, and these toggle the header text and the refresh
 * icon. Clicks on the header's detect icon or on the refresh icon both start a new scan, each with
 * its own logged source. Without Wi-Fi, the list's scan is stopped and either a full empty view or
 * the header's lost layout is shown.
 */
package com.synerix.android.speedtestmaster;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.synerix.android.speedtestmaster.scan.ScanListener;
import com.synerix.android.speedtestmaster.scan.ScanSource;
import com.synerix.android.speedtestmaster.view.DeviceDetectHeaderView;
import com.synerix.android.speedtestmaster.view.DeviceListView;
import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.premium.manager.PremiumStateManager;
import com.bravidor.speedtestmaster.toolbox.base.NoWiFiEmptyView;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

public class WifiDetectActivity extends BaseWifiActivity implements ScanListener, View.OnClickListener {

    /**
     * Shown in turn with noWifiEmptyView: exactly one of the two is visible after
     * updateNoWifiState or showContent.
     */
    private LinearLayout contentContainer;
    private NoWiFiEmptyView noWifiEmptyView;
    private DeviceDetectHeaderView headerView;
    private DeviceListView deviceListView;
    /**
     * Hidden while a scan runs or Wi-Fi is missing, and shown once a device count arrives or
     * content is restored with no scan running.
     */
    private ImageView refreshButton;

    /**
     * The optional "source_type" extra becomes the logged "From" of the list's first automatic
     * scan. That scan is posted by the list, so it reads the value after onCreate has set it, and
     * it falls back to the TOOLS source when the extra is absent.
     */
    private void loadSourceType() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("source_type")) {
            String fromType = bundle.getString("source_type");
            deviceListView.setSourceType(fromType);
        }
    }

    private void setupToolbar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tools_bg_color)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.layout_toolbox_toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // These lookups find the back, title and right-icon views inside the custom action bar
        // layout set just above.
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(androidx.media.R.id.title);
        title.setText(R.string.wifi_detector);

        refreshButton = findViewById(R.id.iv_right);
        refreshButton.setImageResource(com.internet.speedtest.check.wifi.meter.wifidetector.R.mipmap.ic_device_detect_refresh);
        // Starts hidden and is revealed by showDeviceCount or showContent.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(this);
    }

    /**
     * The running scan is stopped first so no later callback changes the list. With true, the full
     * empty view replaces the content; with false, the content stays and the header switches to
     * its lost layout. Both cases hide the refresh icon, so no scan can be started from it.
     */
    private void updateNoWifiState(boolean isNoWifi) {

        deviceListView.stopScan();

        if (isNoWifi) {
            AppUtil.logEvent("Page_WifiSquat_NoNetwork_Show");
            noWifiEmptyView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } else {
            // 无  WiFi - Lost
            AppUtil.logEvent("Page_WifiSquat_NoNetwork01_Show");
            noWifiEmptyView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
            headerView.showWifiLost();
        }
        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the list when a scan ends, with the number of unique IPs found. The count is
     * shown, logged under "DevicesCount", and the refresh icon becomes usable again.
     */
    @Override
    public void showDeviceCount(int devices) {
        if (headerView != null) {
            headerView.showResult(devices);

            Bundle bundle = new Bundle();
            bundle.putInt("DevicesCount", devices);
            AppUtil.logEvent("Page_WifiSquat_Refresh_Show", bundle);
        }

        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showScanning() {
        if (headerView != null) {
            headerView.showDetecting();
        }
        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when Wi-Fi is disconnected, and passes false to get the header's lost layout
     * rather than the full empty view used at creation.
     */
    @Override
    protected void checkWifiConnection() {
        if (!SpeedTestUtils.isWifiConnected(this)) {
            updateNoWifiState(false);
        }
    }

    @Override
    protected void retryWifiCheck() {
        checkWifiConnection();
    }

    /**
     * Restores the content, but the refresh icon returns only when the list is not mid-scan, so a
     * click cannot overlap a running scan.
     */
    @Override
    protected void showContent() {
        noWifiEmptyView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        headerView.showContent();

        if (refreshButton != null && deviceListView != null && !deviceListView.isScanning()) {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    protected void initViews() {

        noWifiEmptyView = findViewById(com.internet.speedtest.check.wifi.meter.wifidetector.R.id.no_wifi_empty_view);
        noWifiEmptyView.setTurnOnWifiClickEvent("Page_WifiSquat_NoNetwork_Click");

        contentContainer = findViewById(com.internet.speedtest.check.wifi.meter.wifidetector.R.id.ll_container);
        headerView = findViewById(com.internet.speedtest.check.wifi.meter.wifidetector.R.id.header_view);
        // The header forwards this listener to its detect icon, so onClick receives the icon's id
        // rather than the header's own id.
        headerView.setOnClickListener(this);

        deviceListView = findViewById(com.internet.speedtest.check.wifi.meter.wifidetector.R.id.list_view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deviceListView.setLayoutParams(lp);
        // Routes the list's scan callbacks back to this activity.
        deviceListView.setOnSpyListener(this);

    }

    /**
     * Both branches start the same scan and differ only in the logged "From" value; clicks on any
     * other id are ignored.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        int id = v.getId();
        if (id == com.internet.speedtest.check.wifi.meter.wifidetector.R.id.iv_device_detect) {
            bundle.putString("From", ScanSource.ICON.getValue());
            AppUtil.logEvent("Page_WifiSquat_Start", bundle);
            deviceListView.startScan();
        } else if (id == R.id.iv_right) {
            bundle.putString("From", ScanSource.REFRESH.getValue());
            AppUtil.logEvent("Page_WifiSquat_Start", bundle);
            deviceListView.startScan();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.internet.speedtest.check.wifi.meter.wifidetector.R.layout.activity_wifi_detect);

        AppUtil.logEvent("Page_WifiSquat_Show");

        setupToolbar();
        initViews();
        loadSourceType();

        // The first check passes true to show the full empty view. The list's posted first scan
        // still logs its start event, but startScan does nothing without Wi-Fi.
        if (!SpeedTestUtils.isWifiConnected(this)) {
            updateNoWifiState(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a user who has become VIP loses the header adapter and sees
        // the full device list; the category arrives in a callback.
        PremiumStateManager.getInstance().getUserCategory(userCategory -> {
            if (userCategory == UserCategory.VIP) {
                deviceListView.removeHeaderAdapter();
            }
        });
    }
}
