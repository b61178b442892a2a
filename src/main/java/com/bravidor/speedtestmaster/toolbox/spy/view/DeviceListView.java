/*
 * List of devices found by a scan of the connected Wi-Fi, with a progress bar and pull-to-refresh.
 * A task posted from the constructor logs the source and calls startScan, and a pull does the same
 * after 100 ms. startScan clears old results and starts a 30-second progress animation and the
 * scanner. Devices arriving from the scanner are merged into a map keyed by IP and pushed to the
 * adapter as they come in. The scanner's completion and the animation's progress together decide
 * when onScanFinished ends the scan, reports the count and shows the list sorted. While a scan
 * runs, touches never reach the list.
 */
package com.bravidor.speedtestmaster.toolbox.spy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.application.App;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.toolbox.detect.adapter.DeviceListAdapter;
import com.bravidor.speedtestmaster.toolbox.detect.scan.DeviceScanner;
import com.bravidor.speedtestmaster.toolbox.detect.scan.NativeAdListener;
import com.bravidor.speedtestmaster.toolbox.detect.scan.ScanListener;
import com.bravidor.speedtestmaster.toolbox.detect.scan.SourceType;
import com.bravidor.speedtestmaster.toolbox.detect.scan.SpyListener;
import com.bravidor.speedtestmaster.toolbox.detect.sort.DeviceInfoComparator;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.view.refresh.RefreshHeaderView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceListView extends LinearLayout {

  private ProgressBar progressBar;

  // 进度动画
  private ValueAnimator progressAnimator;

  private RecyclerView recyclerView;

  private RefreshLayout refreshLayout;

  private DeviceListAdapter adapter;

  /**
   * Keyed by IP, so repeated reports of one device merge into a single entry. LinkedHashMap keeps
   * discovery order for the live list until the final sort.
   */
  private Map<String, DeviceInfo> devices = new LinkedHashMap<>();

  private DeviceScanner scanner;

  /**
   * Set by startScan and cleared by stopScan. While true, onInterceptTouchEvent swallows touches.
   */
  private boolean scanning = false;
  /**
   * Records that the scanner finished before the progress bar passed 80%, so the animator can
   * finish early once it crosses that mark.
   */
  private boolean scanComplete = false;

  private NativeAdListener nativeAdListener;
  private SpyListener spyListener;
  /**
   * Read only by the startup task posted from initView. An empty value there is replaced by the
   * TOOLS value.
   */
  private String sourceType;

  public DeviceListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    inflate(context, R.layout.layout_device_detect_list, this);

    progressBar = findViewById(R.id.progressBar);
    refreshLayout = findViewById(R.id.refreshLayout);
    refreshLayout.e(
        refreshLayout -> {
          Bundle bundle = new Bundle();
          bundle.putString("From", SourceType.PULL.getValue());
          AppUtil.logEvent("Page_WifiSquat_Start", bundle);

          refreshLayout.a(0);
          refreshLayout
              .getLayout()
              .postDelayed(
                  () -> {
                    if (nativeAdListener != null) {
                      nativeAdListener.displayNativeAd();
                    }
                    startScan();
                  },
                  100);
        });
    refreshLayout.b(new RefreshHeaderView(App.getAppContext()));
    refreshLayout.d(64);

    recyclerView = findViewById(R.id.recyclerView);

    adapter = new DeviceListAdapter(context);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(adapter);

    scanner = new DeviceScanner();

    post(
        () -> {
          Bundle bundle = new Bundle();
          if (TextUtils.isEmpty(sourceType)) {
            sourceType = SourceType.TOOLS.getValue();
          }
          bundle.putString("From", sourceType);
          LogUtil.d("==========>", "From:" + sourceType);
          AppUtil.logEvent("Page_WifiSquat_Start", bundle);
          // 刚开启嗅探调用
          startScan();
        });
  }

  /**
   * Called from the animator at full progress or 500 ms after completeProgress. It reports the
   * final device count, then hands the adapter a copy sorted by DeviceInfoComparator, replacing
   * the discovery-order list.
   */
  private void onScanFinished() {
    // stopScan hides the bar, drops the animator and stops the scanner if it is still marked as
    // scanning.
    stopScan();
    scanning = false;

    if (progressBar != null) {
      progressBar.setVisibility(GONE);
    }

    if (spyListener != null) {
      spyListener.onSpyFinished(devices.size());
    }

    List<DeviceInfo> sortedDevices = new ArrayList<>(devices.values());
    Collections.sort(sortedDevices, new DeviceInfoComparator());
    adapter.setData(sortedDevices);
  }

  /**
   * Jumps the bar to its maximum, then detaches the animator's listeners so later frames cannot
   * call completeProgress or onScanFinished again. It finishes after 500 ms so the full bar is
   * visible briefly.
   */
  private void completeProgress() {
    int max = progressBar.getMax();
    // The animated setProgress overload exists only from API 24 (N). Older devices set the value
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      progressBar.setProgress(max, true);
    } else {
      progressBar.setProgress(max);
    }

    if (progressAnimator != null) {
      progressAnimator.removeAllUpdateListeners();
      progressAnimator = null;
    }
    postDelayed(
        () -> {
          onScanFinished();
        },
        500);
  }

  /**
   * Clears both the map and the adapter so a new scan starts from an empty list, then shows the
   * bar and starts its animation.
   */
  private void resetResults() {
    devices.clear();
    adapter.clear();
    refreshLayout.c(false);

    progressBar.setVisibility(VISIBLE);
    startProgressAnimation();
  }

  private void startProgressAnimation() {
    if (progressAnimator == null) {
      // Runs from 1 to the bar's maximum over 3*10*1000 = 30,000 ms. It is rebuilt here after
      // every stopScan or completeProgress, because both set it to null.
      progressAnimator = ValueAnimator.ofInt(1, progressBar.getMax()).setDuration(3 * 10 * 1000);
      progressAnimator.addUpdateListener(
          animation -> {
            int progress = (int) animation.getAnimatedValue();
            int max = progressBar.getMax();

            // With a maximum of 100, if the scanner has already completed, the first frame above
            // 80 (e.g. 81) finishes the scan early instead of waiting the full 30 seconds.
            if (scanComplete && progress > max * 0.8) {
              completeProgress();
              return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              progressBar.setProgress(progress, true);
            } else {
              progressBar.setProgress(progress);
            }

            // If the animation reaches the maximum without an early finish, the scan ends here.
            // This bounds a scan to about 30 seconds even when the scanner never reports
            // completion.
            if (progress == progressBar.getMax()) {
              onScanFinished();
            }
          });
    }

    // A second call while the animation runs leaves it untouched instead of restarting it from 1.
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
    scanner.release();
    if (progressAnimator != null) {
      progressAnimator.removeAllUpdateListeners();
      progressAnimator = null;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true routes the gesture to this view's own onTouchEvent, so the list and its rows
    // receive no touches until the scan ends.
    if (scanning) {
      // 扫描设备时拦截触摸事件
      return true;
    }

    return super.onInterceptTouchEvent(ev);
  }

  /** 开始扫描 */
  public void startScan() {
    // With no Wi-Fi connection, nothing is reset and scanning stays false.
    if (!SpeedTestUtils.isWifiConnected(getContext())) {
      return;
    }

    resetResults();
    if (spyListener != null) {
      spyListener.onSpyStart();
    }

    scanning = true;
    // Cleared so a completion from an earlier scan cannot end this one early.
    scanComplete = false;
    scanner.start(
        new ScanListener() {
          @Override
          public void onComplete() {
            LogUtil.d("====>DeviceListView", "onComplete");
            if (progressBar == null) return;

            // 异步设备扫描已完成的话，快速完成进度条动画
            int max = progressBar.getMax();
            // With a maximum of 100, progress 90 finishes now, while progress 50 sets scanComplete
            // so the animator finishes once it passes 80. Progress already at the maximum means
            // the animator has finished the scan itself.
            if (progressBar.getProgress() < max
                && progressBar.getProgress() > max * 0.8) { // 进度条已经超过80%才做此优化
              completeProgress();
            } else {
              scanComplete = true;
            }
          }

          @Override
          public void onDeviceFound(DeviceInfo device) {
            if (device == null) return;

            System.out.println(
                "=========>ip: "
                    + device.getIp()
                    + " Mac: "
                    + device.getMac()
                    + " manufacture: "
                    + device.getManufacture());

            // A repeat IP keeps the stored object. Only non-empty name, model description and
            // manufacturer values from the new report overwrite it, so empty later reports never
            // erase known details.
            if (devices.containsKey(device.getIp())) {
              DeviceInfo deviceInfo = devices.get(device.getIp());
              if (deviceInfo != null) {
                if (!TextUtils.isEmpty(device.getDeviceName())) {
                  deviceInfo.setDeviceName(device.getDeviceName());
                }

                if (!TextUtils.isEmpty(device.getModelDescription())) {
                  deviceInfo.setModelDescription(device.getModelDescription());
                }

                if (!TextUtils.isEmpty(device.getManufacture())) {
                  deviceInfo.setManufacture(device.getManufacture());
                }
              }
            } else {
              devices.put(device.getIp(), device);
            }

            // A fresh copy in discovery order is given to the adapter on every report.
            List<DeviceInfo> list = new ArrayList<>(devices.values());
            adapter.setData(list);

            // Beyond five rows, scrolls to the last row so newly found devices stay in view.
            if (adapter.getItemCount() > 5) {
              recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
          }
        });
  }

  /** 停止扫描 */
  public void stopScan() {
    // Safe to call when no scan is running. The scanner is stopped only if scanning is still true,
    // so the call from onScanFinished after a normal stop does not stop it twice.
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

  public void setOnDisplayNativeAdListener(NativeAdListener listener) {
    nativeAdListener = listener;
  }

  public void setOnSpyListener(SpyListener spyListener) {
    this.spyListener = spyListener;
  }

  public void setSourceType(String sourceType) {
    this.sourceType = sourceType;
  }
}
