/*
 * Pairs a download and an upload speed as longs for one summary entry. Both are zero until set,
 * and no unit is fixed here.
 */
package com.bravidor.speedtestmaster.bean;

public class HistoryAnalysisItem {
    private long downloadSpeed;
    private long uploadSpeed;

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }
}
