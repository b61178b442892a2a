/*
 * Outcome of a test URL download, each value paired with the integer code sent in URL status
 * reports.
 */
package com.bravidor.speedtestmaster.report;

public enum DownloadStatus {
    UNUSED(0),
    SUCCEED(1),
    FAILED(2);
    
    private int code;

    private DownloadStatus(int code2) {
        this.code = code2;
    }

    public int getCode() {
        return this.code;
    }
}
