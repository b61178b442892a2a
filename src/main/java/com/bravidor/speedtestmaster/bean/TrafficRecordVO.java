/*
 * Holds a pair of received and sent byte counts as longs, set and read through plain accessors.
 * Both stay zero until set.
 */
package com.bravidor.speedtestmaster.bean;

public class TrafficRecordVO {
    private long uidRxBytes;
    private long uidTxBytes;

    public long getUidRxBytes() {
        return uidRxBytes;
    }

    public long getUidTxBytes() {
        return uidTxBytes;
    }

    public void setUidRxBytes(long uidRxBytes) {
        this.uidRxBytes = uidRxBytes;
    }

    public void setUidTxBytes(long uidTxBytes) {
        this.uidTxBytes = uidTxBytes;
    }
}
