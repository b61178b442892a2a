package com.bravidor.speedtestmaster.wifidetect.upnp;

import a5.a_2;

import android.util.Log;

import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.wifidetect.base.DeviceScanListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.e;
import io.reactivex.schedulers.Schedulers;

import net.sbbi.upnp.devices.c_2;

/**
 * Discovers UPnP devices over a 5-second search and reports each one to the listener on the main
 * thread.
 */
public class UpnpScanner {
    private static final String TAG = "b";
    private static final int TIMEOUT_MS = 5000;
    private e<DeviceInfo> observer;

    /**
     * onComplete can be reached more than once, and after onError; the isDisposed checks and the
     * emitter's own terminal-state rules keep the observer from seeing more than one terminal
     * event.
     */
    private static void scanUpnpDevices(ObservableEmitter emitter) throws Exception {
        try {
            a_2[] devices = a_2.e(TIMEOUT_MS);
            if (devices != null) {
                for (a_2 device : devices) {
                    c_2 devInfo = device.i();
                    String ip = devInfo.A().getHost();
                    DeviceInfo deviceInfo = new DeviceInfo(ip, devInfo.n());
                    deviceInfo.setDeviceName(devInfo.f());
                    deviceInfo.setManufacture(devInfo.g());
                    deviceInfo.setModelDescription(devInfo.i());
                    Log.d(TAG, "=============>ip: " + ip
                            + " Mac: " + devInfo.n()
                            + " FriendlyName: " + devInfo.f()
                            + " ModelName: " + devInfo.j()
                            + " Manufacture: " + devInfo.g()
                            + " ModelDescription: " + devInfo.i());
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
        observer = new e<DeviceInfo>() {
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
        Observable.q1(emitter -> scanUpnpDevices(emitter))
                .I5(Schedulers.e())
                .a4(AndroidSchedulers.mainThread())
                .b(observer);
    }
}
