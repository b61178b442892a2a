/*
 * Scans the local network for devices and lists them in a RecyclerView, with a progress bar
 * animated over 30 seconds that decides when a scan counts as finished. A first scan starts once
 * through a runnable posted at creation; later scans come from startScan, which is called by the
 * activity or by the refresh callback. startScan resets state, starts the animation and hands a
 * ScanCallback to DeviceScanner. Found devices are merged by IP into devicesByIp and shown as they
 * arrive. At the finish they are sorted by DeviceSortComparator, the count goes to the
 * ScanListener, and users outside VIP and CLASSIC see at most four entries followed by a
 * HeaderAdapter. The scanner callback, the animator listener and stopScan all share scanning,
 * scanCompleted and progressAnimator.
 */
package com.synerix.android.speedtestmaster.view;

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

import com.synerix.android.speedtestmaster.adapter.DeviceResultAdapter;
import com.synerix.android.speedtestmaster.adapter.HeaderAdapter;
import com.synerix.android.speedtestmaster.scan.DeviceScanner;
import com.synerix.android.speedtestmaster.scan.ScanCallback;
import com.synerix.android.speedtestmaster.scan.ScanListener;
import com.synerix.android.speedtestmaster.scan.ScanSource;
import com.synerix.android.speedtestmaster.sort.DeviceSortComparator;
import com.synerix.android.speedtestmaster.view.refresh.RefreshHeader;
import com.internet.speedtest.check.wifi.meter.wifidetector.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.premium.manager.PremiumStateManager;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.scwang.smartrefresh.layout.a.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceListView extends LinearLayout {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private i_2 refreshLayout;

    private DeviceResultAdapter resultAdapter;
    private ValueAnimator progressAnimator;

    /**
     * Inserted at index 1 of the ConcatAdapter, just after the results. This happens only for
     * users outside VIP and CLASSIC who have more than four devices when the scan ends.
     */
    private HeaderAdapter headerAdapter = new HeaderAdapter();
    /**
     * Keyed by IP so that repeated reports merge into one entry. The LinkedHashMap keeps discovery
     * order for the live list until the final sort.
     */
    private Map<String, DeviceInfo> devicesByIp = new LinkedHashMap<>();
    private ScanListener spyListener;
    private String sourceType;
    private DeviceScanner scanner;
    /**
     * True from startScan until stopScan runs; while it is true, onInterceptTouchEvent takes every
     * touch.
     */
    private boolean scanning = false;
    /**
     * Set when the scanner finishes while the bar is at or below 80% (or already full). It tells
     * the animator to jump to completion once the bar passes 80%.
     */
    private boolean scanCompleted = false;

    /**
     * A full copy of the last list, kept for limited users, so removeHeaderAdapter can show every
     * entry instead of the first four.
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    public DeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Works only when the adapter is the ConcatAdapter built in initView. The contains check
     * prevents a second insertion.
     */
    private void addHeaderAdapter() {
        if (recyclerView.getAdapter() instanceof ConcatAdapter) {
            ConcatAdapter concatAdapter = (ConcatAdapter) recyclerView.getAdapter();
            if (!concatAdapter.getAdapters().contains(headerAdapter)) {
                concatAdapter.addAdapter(1, headerAdapter);
            }
        }
    }

    /**
     * Besides removing the header, this restores the full saved device list, because the limited
     * view showed only four entries.
     */
    public void removeHeaderAdapter() {
        if (recyclerView.getAdapter() instanceof ConcatAdapter) {
            ConcatAdapter concatAdapter = (ConcatAdapter) recyclerView.getAdapter();
            if (concatAdapter.getAdapters().contains(headerAdapter)) {
                concatAdapter.removeAdapter(headerAdapter);
                resultAdapter.setDevices(devices);
            }
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_device_detect_list, this);
        progressBar = findViewById(R.id.progressBar);

        refreshLayout = findViewById(R.id.refreshLayout);
        // This callback logs a start with the PULL source, calls a(0) on the layout, and then
        // starts the scan 100 ms later through the layout's postDelayed.
        refreshLayout.e(layout -> {
            Bundle bundle = new Bundle();
            bundle.putString("From", ScanSource.PULL.getValue());
            AppUtil.logEvent("Page_WifiSquat_Start", bundle);

            layout.a(0);
            layout.getLayout().postDelayed(() -> startScan(), 100);
        });
        RefreshHeader refreshHeader = new RefreshHeader(getContext());
        refreshLayout.b(refreshHeader);
        refreshLayout.d(64);

        recyclerView = findViewById(R.id.recyclerView);

        resultAdapter = new DeviceResultAdapter();
        // The results sit in a ConcatAdapter so that headerAdapter can be added and removed next
        // to them.
        ConcatAdapter concatAdapter = new ConcatAdapter(resultAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(concatAdapter);

        //创建扫描器
        scanner = new DeviceScanner();

        // Posted so it runs after the hosting activity has had a chance to call setSourceType. An
        // empty source falls back to TOOLS.
        post(() -> {
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(sourceType)) {
                sourceType = ScanSource.TOOLS.getValue();
            }
            bundle.putString("From", sourceType);
            LogUtil.d("==========>", "From:" + sourceType);
            AppUtil.logEvent("Page_WifiSquat_Start", bundle);
            startScan();
        });
    }

    /**
     * stopScan runs first, so the animator is dropped and the scanner is stopped while scanning is
     * still true. The listener then receives the unique-IP count, which may exceed the four
     * entries a limited user sees. The sorted list is shown last, with the header allowed.
     */
    private void onScanFinished() {

        stopScan();
        scanning = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (spyListener != null) {
            spyListener.showDeviceCount(devicesByIp.size());
        }

        List<DeviceInfo> infoList = new ArrayList<>(devicesByIp.values());
        Collections.sort(infoList, new DeviceSortComparator());

        updateDeviceList(infoList, true);
    }

    /**
     * The bar is filled and the animator's listeners are detached, so no later tick can call
     * onScanFinished a second time. The finish then waits 500 ms so the full bar is visible.
     */
    private void completeProgress() {
        int maxProgress = progressBar.getMax();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(maxProgress, true);
        } else {
            progressBar.setProgress(maxProgress);
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }

        postDelayed(this::onScanFinished, 500);
    }

    /**
     * Clears the previous results and header and restarts the progress animation; the scanner
     * itself is started afterwards by startScan.
     */
    private void restartScan() {
        removeHeaderAdapter();
        devicesByIp.clear();
        resultAdapter.clear();
        refreshLayout.c(false);
        progressBar.setVisibility(VISIBLE);
        startProgressAnimation();
    }

    /**
     * The category arrives in a callback. VIP and CLASSIC users see every device. Others see the
     * first four when there are more than four; for example, 7 devices show entries 0 to 3. The
     * header is added only when showHeaderAdapter is true, which is at scan end and not during
     * live updates.
     */
    private void updateDeviceList(List<DeviceInfo> devices, boolean showHeaderAdapter) {
        PremiumStateManager.getInstance().getUserCategory(userCategory -> {
            if (userCategory == UserCategory.VIP || userCategory == UserCategory.CLASSIC) {
                resultAdapter.setDevices(devices);
            } else {
                if (devices.size() > 4) {
                    resultAdapter.setDevices(devices.subList(0, 4));
                    if (showHeaderAdapter){
                        addHeaderAdapter();
                    }
                } else {
                    resultAdapter.setDevices(devices);
                }

                this.devices.clear();
                this.devices.addAll(devices);
            }
        });
    }

    private void startProgressAnimation() {
        if (progressAnimator == null) {
            //设置动画时长为30s
            progressAnimator = ValueAnimator.ofInt(1, progressBar.getMax()).setDuration(30000);
            progressAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                int maxProgress = progressBar.getMax();
                // After the scanner has finished early, the first tick above 80% of max jumps to
                // completion; with max 100, that is the first value of 81 or more. The return
                // skips setting the normal progress.
                if (scanCompleted && value > maxProgress * 0.8) {
                    completeProgress();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(value, true);
                } else {
                    progressBar.setProgress(value);
                }
                // If the bar reaches max without an early completion, the scan is finished here,
                // whatever state the scanner is in.
                if (value == progressBar.getMax()) {
                    onScanFinished();
                }
            });
        }
        // A second call while the animation is running does not restart it.
        if (progressAnimator.isRunning()) {
            return;
        }
        progressAnimator.start();
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The scanner is released and the animator's listeners are detached, so no tick or scan
        // result updates views after this view leaves the window.
        scanner.release();
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch while scanning keeps list rows and children from receiving input
        // during a scan.
        if (scanning) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSpyListener(ScanListener spyListener) {
        this.spyListener = spyListener;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void startScan() {
        // Does nothing without Wi-Fi. Otherwise the old results are cleared, the listener is told
        // a scan is starting, the flags are reset, and then the scanner runs.
        if (SpeedTestUtils.isWifiConnected(getContext())) {
            restartScan();

            if (spyListener != null) {
                spyListener.showScanning();
            }

            scanning = true;
            scanCompleted = false;

            scanner.scan(getContext(), new ScanCallback() {
                @Override
                public void onComplete() {
                    LogUtil.d("====>DeviceListView", "onComplete");
                    if (progressBar == null) {
                        return;
                    }

                    int maxProgress = progressBar.getMax();
                    // The scanner has finished. With max 100, progress 50 only sets scanCompleted,
                    // so the animator finishes at 80%; progress 90 finishes at once through
                    // completeProgress.
                    if (progressBar.getProgress() >= maxProgress || progressBar.getProgress() <= maxProgress * 0.8) {
                        scanCompleted = true;
                    } else {
                        completeProgress();
                    }
                }

                @Override
                public void onDeviceFound(DeviceInfo info) {
                    // Null results are dropped. For a known IP, only a non-empty name, model
                    // description or manufacturer overwrites the stored entry, so later reports
                    // fill in details without blanking earlier ones.
                    if (info == null) {
                        return;
                    }
                    System.out.println("=========>" + "ip: " + info.getIp() + " Mac: " + info.getMac() + " manufacture: " + info.getManufacture());
                    if (devicesByIp.containsKey(info.getIp())) {
                        DeviceInfo deviceInfo = devicesByIp.get(info.getIp());
                        if (deviceInfo != null) {
                            if (!TextUtils.isEmpty(info.getDeviceName())) {
                                deviceInfo.setDeviceName(info.getDeviceName());
                            }
                            if (!TextUtils.isEmpty(info.getModelDescription())) {
                                deviceInfo.setModelDescription(info.getModelDescription());
                            }
                            if (!TextUtils.isEmpty(info.getManufacture())) {
                                deviceInfo.setManufacture(info.getManufacture());
                            }
                        }
                    } else {
                        devicesByIp.put(info.getIp(), info);
                    }
                    List<DeviceInfo> infoList = new ArrayList<>(devicesByIp.values());

                    // This live update never adds the header. Once the adapter holds more than
                    // five rows, the list scrolls to the last one.
                    updateDeviceList(infoList, false);
                    if (resultAdapter.getItemCount() > 5) {
                        recyclerView.smoothScrollToPosition((resultAdapter.getItemCount() - 1));
                    }
                }
            });
        }
    }

    /**
     * Can be called when no scan is running: it hides the bar and drops the animator, and it stops
     * the scanner only while scanning is true, clearing the flag first.
     */
    public void stopScan() {
        progressBar.setVisibility(GONE);
        refreshLayout.c(true);

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }

        if (scanning) {
            scanning = false;
            scanner.stop();
        }
    }

}
