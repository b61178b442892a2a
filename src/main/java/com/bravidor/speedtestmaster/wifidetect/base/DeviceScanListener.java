package com.bravidor.speedtestmaster.wifidetect.base;

import com.bravidor.speedtestmaster.bean.DeviceInfo;

/**
 * Callback interface shared across the various scanning implementations.
 */
public interface DeviceScanListener {

    void onDeviceFound(DeviceInfo info);

    /**
     * WifiScanner treats the NetBIOS call of this as the end of the whole scan.
     */
    void onComplete();
}
