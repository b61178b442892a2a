package com.bravidor.speedtestmaster.wifidetect.upnp;

import android.util.Log;

import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.wifidetect.base.DeviceScanListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.sbbi.upnp.Discovery;
import net.sbbi.upnp.devices.RootDevice;

/**
 * Discovers UPnP devices over a 5-second search and reports each one to the listener on the main
 * thread.
 */
public class UpnpScanner {
    private static final String TAG = "b";
    private static final int TIMEOUT_MS = 5000;
    private DisposableObserver<DeviceInfo> observer;

    /**
     * onComplete can be reached more than once, and after onError; the isDisposed checks and the
     * emitter's own terminal-state rules keep the observer from seeing more than one terminal
     * event.
     */
    private static void scanUpnpDevices(ObservableEmitter emitter) throws Exception {
        try {
            RootDevice[] devices = Discovery.discover(TIMEOUT_MS, Discovery.ROOT_DEVICES);
            if (devices != null) {
                for (RootDevice device : devices) {
                    RootDevice devInfo = device;
                    String ip = devInfo.deviceDefLoc.getHost();
                    DeviceInfo deviceInfo = new DeviceInfo(ip, devInfo.UDN);
                    deviceInfo.setDeviceName(devInfo.friendlyName);
                    deviceInfo.setManufacture(devInfo.manufacturer);
                    deviceInfo.setModelDescription(devInfo.modelDescription);
                    Log.d(TAG, "=============>ip: " + ip
                            + " Mac: " + devInfo.UDN
                            + " FriendlyName: " + devInfo.friendlyName
                            + " ModelName: " + devInfo.modelName
                            + " Manufacture: " + devInfo.manufacturer
                            + " ModelDescription: " + devInfo.modelDescription);
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onNext(deviceInfo);
                    }
                }
            }
            // This call does not check isDisposed, while the one after the try does. The emitter
            // ignores a second completion.
            if (emitter != null) {
                emitter.onComplete();
            }
        } catch (Exception ex) {
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onError(ex);
            }
        }
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * The observer is released so that only the scan started last can call the listener.
     */
    public void stop() {
        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
            observer = null;
        }
    }

    public void start(DeviceScanListener listener) {
        observer = new DisposableObserver<DeviceInfo>() {
            @Override
            public void onNext(DeviceInfo deviceInfo) {
                LogUtil.d(TAG, "====>Rx query next");
                if (listener != null) {
                    listener.onDeviceFound(deviceInfo);
                }
            }

            // An error is reported as a normal completion, so the listener only learns that the
            // scan has ended.
            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "====>Rx query error");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "====>Rx query complete");
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        Observable.<DeviceInfo>create(emitter -> scanUpnpDevices(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
