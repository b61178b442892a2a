/*
 * Runs UPnP and NetBIOS discovery side by side, forwards each found device to an optional
 * listener, and adds its IP to UIRepository's online-device set. Callers start with
 * startScanWithListener, which resets the per-scan state, can pause with stopScan, and finish with
 * releaseResources. Completion is reported, both to the listener and through isWifiDetectComplete,
 * only when NetBIOS finishes; UPnP's completion does not end the scan.
 */
package com.bravidor.speedtestmaster.wifidetect.base;

import android.content.Context;

import com.bravidor.speedtestmaster.base.UIRepository;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.utils.CollectionUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.wifidetect.netbios.NetbiosScanner;
import com.bravidor.speedtestmaster.wifidetect.upnp.UpnpScanner;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.Set;

public class WifiScanner {
    private static final String TAG = "c";

    private DeviceScanListener listener;

    /**
     * IPs already reported in the current scan, cleared on each start. NetBIOS skips any IP found
     * here, including ones UPnP found first.
     */
    private final Set<String> discoveredIps = new HashSet<>();

    /**
     * clear() in stopScan disposes any work it holds but keeps the container usable.
     * releaseResources disposes it and sets it to null, after which the null checks skip it.
     */
    private CompositeDisposable scanTimer = new CompositeDisposable();

    private final Set<String> pendingIps = new HashSet<>();

    private UpnpScanner upnpScanner = new UpnpScanner();

    private NetbiosScanner netBiosScanner = new NetbiosScanner();

    private boolean isScanAllowed() {
        return true;
    }

    private void startNetBiosScan() {
        netBiosScanner.start(new DeviceScanListener() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                if (info == null) {
                    return;
                }
                LogUtil.d(TAG, "====>onRxNetBIOS.post: " + info.getDeviceName());
                if (discoveredIps.contains(info.getIp())) {
                    return;
                }
                discoveredIps.add(info.getIp());

                if (listener != null) {
                    listener.onDeviceFound(info);
                }

                recordOnlineDevice(info.getIp());
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "====>NetBIOS.onComplete");
                if (listener != null) {
                    listener.onComplete();
                }
                // setValue, unlike postValue, is allowed only on the main thread, so this callback
                // must be delivered there.
                UIRepository.INSTANCE.isWifiDetectComplete().setValue(Boolean.TRUE);
            }
        });
    }

    private void cancelScanTimer() {
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.clear();
        }
    }

    /**
     * Pauses NetBIOS rather than stopping it; stopScan leaves UPnP running, and only
     * releaseResources stops UPnP.
     */
    private void stopNetBiosScan() {
        if (netBiosScanner != null) {
            netBiosScanner.pause();
        }
    }

    private void resetScanState() {

    }

    private void startUpnpScan() {
        upnpScanner.start(new DeviceScanListener() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                LogUtil.d(TAG, "====>UPnP.onPost:" + info.getIp());
                discoveredIps.add(info.getIp());

                if (listener != null) {
                    listener.onDeviceFound(info);
                }

                recordOnlineDevice(info.getIp());
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "====>UPnP.onComplete");
                resetScanState();
            }
        });
    }

    /**
     * Synchronized because both scanners call it. The current set (UIRepository starts with an
     * empty one, so that no set posted but not yet delivered is replaced) is updated in place and
     * reposted; a new set is created only when none exists yet.
     */
    private synchronized void recordOnlineDevice(String ip) {
        Set<String> ipSet = UIRepository.INSTANCE.getOnlineDevices().getValue();
        if (ipSet == null) {
            ipSet = new HashSet<>();
        }
        ipSet.add(ip);
        UIRepository.INSTANCE.getOnlineDevices().postValue(ipSet);
    }

    public void releaseResources() {
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
            scanTimer = null;
        }

        if (null != upnpScanner) {
            upnpScanner.stop();
        }

        if (null != netBiosScanner) {
            netBiosScanner.stop();
        }
    }

    public void stopScan() {
        resetScanState();
        cancelScanTimer();
        stopNetBiosScan();
    }

    public void startScan(Context context) {
        startScanWithListener(context, null);
    }

    /**
     * Sets the completion flag with setValue, so this must be called on the main thread. The
     * listener may be null, in which case results reach only UIRepository.
     */
    public void startScanWithListener(Context context, DeviceScanListener listener) {
        UIRepository.INSTANCE.isWifiDetectComplete().setValue(false);
        this.listener = listener;

        if (!CollectionUtils.isEmpty(pendingIps)) {
            pendingIps.clear();
        }

        if (!CollectionUtils.isEmpty(discoveredIps)) {
            discoveredIps.clear();
        }

        // If starting UPnP throws, NetBIOS is not started either, and the exception is only
        // printed.
        try {
            startUpnpScan();
            if (isScanAllowed()) {
                startNetBiosScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
