/*
 * Lists the devices found on the current Wi-Fi network in a pull-to-refresh RecyclerView, with a
 * progress bar that runs while a scan is active. A scan starts once after construction, tagged
 * with a source label, and again on each pull. startScan resets the list and starts a 30-second
 * progress animation and the WifiScanner. Each found device is merged into a map keyed by IP and
 * shown through a user-category check, which limits some users to four rows and later a banner.
 * The scan ends when the animation reaches its maximum, or once the scanner reports completion and
 * progress is past 80%; then the sorted list and the device count are reported.
 */
package com.bravidor.speedtestmaster.wifidetect.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.wifidetect.adapter.DeviceListAdapter;
import com.bravidor.speedtestmaster.wifidetect.adapter.PremiumBannerAdapter;
import com.bravidor.speedtestmaster.wifidetect.base.DetectProgressListener;
import com.bravidor.speedtestmaster.wifidetect.base.DeviceScanListener;
import com.bravidor.speedtestmaster.wifidetect.base.WifiDetectSource;
import com.bravidor.speedtestmaster.wifidetect.base.WifiScanner;
import com.bravidor.speedtestmaster.wifidetect.view.pulltorefresh.PullRefreshHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import comparator.DeviceComparator;
import refresh.PullRefreshLayout;

public class DeviceListView extends LinearLayout {
    private static final String TAG = DeviceListView.class.getSimpleName();
    private RecyclerView recyclerView;
    private DeviceListAdapter deviceAdapter;
    /**
     * This is added as the second child of the ConcatAdapter, after the device rows, and only at
     * the end of a scan.
     */
    private PremiumBannerAdapter footerAdapter = new PremiumBannerAdapter();
    /**
     * Insertion order keeps rows in discovery order while scanning; the IP key merges repeated
     * reports of the same host.
     */
    private Map<String, DeviceInfo> deviceMap = new LinkedHashMap<>();
    private WifiScanner scanner;
    /**
     * True from startScan until stopScan or finishScan; while true, touches are intercepted and
     * stopScan also stops the scanner.
     */
    private boolean scanning = false;
    private DetectProgressListener spyListener;
    private ValueAnimator progressAnimator;
    private ProgressBar progressBar;
    private PullRefreshLayout pullRefreshLayout;
    private String sourceType;//扫描来源
    private boolean scanCompleted = false;//扫描是否已完成
    /**
     * Holds the full list for limited users, so removeFooterAdapter can show every device once the
     * banner goes away.
     */
    private List<DeviceInfo> shownDevices = new ArrayList<>();//已展示的设备

    public DeviceListView(Context context) {
        super(context);
        init(context);
    }

    public DeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void startProgressAnimation() {
        if (progressAnimator == null) {
            // 创建属性动画，从1到ProgressBar的最大值，持续30秒
            progressAnimator = ValueAnimator.ofInt(1, progressBar.getMax()).setDuration(30000);
            progressAnimator.addUpdateListener(this::onProgressUpdate);
        }
        // A second call while the animation runs does not restart it from 1.
        if (progressAnimator.isRunning()) {
            return;
        }
        progressAnimator.start();
    }

    private void addFooterAdapter() {
        if (recyclerView.getAdapter() instanceof ConcatAdapter) {
            ConcatAdapter adapter = (ConcatAdapter) recyclerView.getAdapter();
            if (!adapter.getAdapters().contains(footerAdapter)) {
                // Index 1 puts the banner straight after the device adapter at index 0, and the
                // contains check stops it being added twice.
                adapter.addAdapter(1, footerAdapter);
            }
        }
    }

    public void removeFooterAdapter() {
        if (recyclerView.getAdapter() instanceof ConcatAdapter) {
            ConcatAdapter adapter = (ConcatAdapter) recyclerView.getAdapter();
            if (adapter.getAdapters().contains(footerAdapter)) {
                adapter.removeAdapter(footerAdapter);
                // With the banner gone, the full saved list replaces the four-row subset.
                deviceAdapter.setDevices(shownDevices);
            }
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.i1, this);
        progressBar = findViewById(R.id.qb);
        pullRefreshLayout = findViewById(R.id.Ib);
        pullRefreshLayout.setOnRefreshListener(this::onPullRefresh);
        // 创建自定义刷新头部的实例并设置
        PullRefreshHeader header = new PullRefreshHeader(getContext());
        pullRefreshLayout.setRefreshHeader(header);
        pullRefreshLayout.setHeaderHeight(64);
        recyclerView = findViewById(R.id.sc);
        deviceAdapter = new DeviceListAdapter();
        // The ConcatAdapter wrapper is needed because the banner adapter is only added later.
        ConcatAdapter concatAdapter = new ConcatAdapter(deviceAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(concatAdapter);
        scanner = new WifiScanner();
        // The posted scan runs after the current message, so a setSourceType call made right after
        // construction still sets the logged label.
        post(this::startScanFromSource);
    }

    private void restartScanAfterRefresh() {
        startScan();
    }

    private void onPullRefresh(PullRefreshLayout pullRefreshLayout) {
        Bundle bundle = new Bundle();
        bundle.putString("From", WifiDetectSource.PULL.getLabel());
        AppUtil.logEvent("Page_WifiSquat_Start", bundle);
        // The header closes at once, and the scan restarts 100 ms later on the layout's handler
        // instead of inside the refresh callback.
        pullRefreshLayout.finishRefresh(0);
        pullRefreshLayout.getLayout().postDelayed(this::restartScanAfterRefresh, 100);
    }

    private void startScanFromSource() {
        Bundle bundle = new Bundle();
        if(TextUtils.isEmpty(sourceType)){
            //如果sourceType为空，则默认是工具箱
            sourceType = WifiDetectSource.TOOLS.getLabel();
        }
        bundle.putString("From", sourceType);
        LogUtil.d("==========>","From:"+sourceType);
        AppUtil.logEvent("Page_WifiSquat_Start", bundle);
        startScan();
    }

    private void updateDisplayedDevices(List<DeviceInfo> devices, boolean needComplete, UserCategory userCategory) {
        // For these two categories, shownDevices is left unchanged.
        if (userCategory == UserCategory.VIP || userCategory == UserCategory.CLASSIC) {
            deviceAdapter.setDevices(devices);
        } else {
            // 非VIP/CLASSIC用户:只展示前4个设备，其后展示banner
            if (devices.size() > 4) {
                deviceAdapter.setDevices(devices.subList(0, 4));
                if (needComplete) {
                    addFooterAdapter();
                }
            } else {
                deviceAdapter.setDevices(devices);
            }
            shownDevices.clear();
            shownDevices.addAll(devices);
        }
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        int maxProgress = progressBar.getMax();
        // 如果扫描已完成且进度超过80%，则完成进度条
        if (scanCompleted && progress > maxProgress * 0.8) {
            completeProgress();
            return;
        }
        // 根据Android版本选择合适的方法来更新进度条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true); // 支持动画
        } else {
            progressBar.setProgress(progress);
        }
        // Reaching the maximum without an early finish ends the scan when the 30 seconds run out.
        if (progress == progressBar.getMax()) {
            finishScan();
        }
    }

    private void finishScan() {
        // stopScan hides the bar, re-enables pull refresh, drops the animator's listeners and
        // stops the scanner, all before the final count and list are reported.
        stopScan();
        scanning = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (spyListener != null) {
            spyListener.onDeviceCountChanged(deviceMap.size());
        }
        List<DeviceInfo> devices = new ArrayList(deviceMap.values());
        // The final list is sorted, unlike the live updates, which use discovery order.
        Collections.sort(devices, new DeviceComparator());
        notifyDevices(devices, true);
    }

    private void completeProgress() {
        int maxProgress = progressBar.getMax();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(maxProgress, true); // 支持动画
        } else {
            progressBar.setProgress(maxProgress);
        }
        if (progressAnimator != null) {
            // Dropping the listeners means later animator ticks cannot call completeProgress or
            // finishScan again.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
        // The 500 ms delay lets the full bar show before finishScan hides it.
        postDelayed(this::finishScan, 500);
    }

    private void resetScan() {
        // The banner is removed first, while shownDevices still holds the last list, and then the
        // map and adapter are cleared.
        removeFooterAdapter();
        deviceMap.clear();
        deviceAdapter.clearDevices();
        // Pull refresh stays off until stopScan turns it back on.
        pullRefreshLayout.setEnableRefresh(false);
        progressBar.setVisibility(VISIBLE);
        startProgressAnimation();
    }

    private void notifyDevices(List<DeviceInfo> devices, boolean needCompleteAnimation) {
        // Rows update in the category callback, not in this call; both callers pass a fresh list
        // copy, so later map changes do not alter it.
        PremiumProxy.getInstance().checkUserCategory(userCategory -> updateDisplayedDevices(devices, needCompleteAnimation, userCategory));
    }

    public void startScan() {
        // Without Wi-Fi the previous list, progress state and scanning flag are left unchanged.
        if (!SpeedTestUtils.isWifiConnected((getContext()))) {
            return;
        }
        resetScan();
        if (spyListener != null) {
            // The listener's onScanFinished is called here, at the start of each scan, before the
            // scanner begins.
            spyListener.onScanFinished();
        }
        scanning = true;
        scanCompleted = false; // 重置扫描完成标志
        scanner.startScanWithListener(getContext(), new DeviceScanListener() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                if (deviceInfo == null) {
                    return;
                }
                System.out.println("=========>" + "ip: " + deviceInfo.getIp() + " Mac: " + deviceInfo.getMac() + " manufacture: " + deviceInfo.getManufacture());
                // A repeated IP keeps the first DeviceInfo object, and only a non-empty name,
                // model description or manufacturer from the later report overwrites its values.
                if (deviceMap.containsKey(deviceInfo.getIp())) {
                    DeviceInfo info = deviceMap.get(deviceInfo.getIp());
                    if (info != null) {
                        // 只更新非空的属性
                        if (!TextUtils.isEmpty(deviceInfo.getDeviceName())) {
                            info.setDeviceName(deviceInfo.getDeviceName());
                        }
                        if (!TextUtils.isEmpty(deviceInfo.getModelDescription())) {
                            info.setModelDescription(deviceInfo.getModelDescription());
                        }
                        if (!TextUtils.isEmpty(deviceInfo.getManufacture())) {
                            info.setManufacture(deviceInfo.getManufacture());
                        }
                    }
                } else {
                    deviceMap.put(deviceInfo.getIp(), deviceInfo);
                }
                List<DeviceInfo> showDevices = new ArrayList<>(deviceMap.values());
                notifyDevices(showDevices, false);
                // Above five rows, the list scrolls to the last one so newly added devices stay in
                // view.
                if (deviceAdapter.getItemCount() > 5) {
                    recyclerView.smoothScrollToPosition(deviceAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onComplete() {
                LogUtil.d("====>DeviceListView", "onComplete");
                if (progressBar == null) {
                    return;
                }
                int maxProgress = progressBar.getMax();
                // With a maximum of 100, progress 90 finishes now; progress 50 only sets the flag,
                // and onProgressUpdate finishes once progress passes 80.
                if (progressBar.getProgress() < maxProgress && progressBar.getProgress() > maxProgress * 0.8) {
                    completeProgress();
                } else {
                    // 标记扫描已完成，进度条将在80%时完成
                    scanCompleted = true;
                }
            }
        });
    }

    public void stopScan() {
        progressBar.setVisibility(GONE);
        pullRefreshLayout.setEnableRefresh(true);
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
        // The flag guard means the scanner's stopScan is called only once per scan, even if
        // stopScan here is called twice.
        if (scanning) {
            scanning = false;
            scanner.stopScan();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scanner resources are released on detach, and the animator's listeners are dropped so it
        // cannot reach views after this.
        scanner.releaseResources();
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
    }

    /**
     * 拦截触摸事件，在扫描loading状态下禁止触摸
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view instead of the list and refresh layout for
        // as long as the scan runs.
        if (scanning) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setOnSpyListener(DetectProgressListener spyListener) {
        this.spyListener = spyListener;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
