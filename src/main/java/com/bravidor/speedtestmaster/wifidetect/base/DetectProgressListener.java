/*
 * Callbacks for scan progress: the running device count and the end of the scan.
 */
package com.bravidor.speedtestmaster.wifidetect.base;

public interface DetectProgressListener {

    void onDeviceCountChanged(int count);

    void onScanFinished();
}
