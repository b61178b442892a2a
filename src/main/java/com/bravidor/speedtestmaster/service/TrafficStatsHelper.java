/*
 * Process-wide singleton that turns TrafficStats byte counters into deltas since the previous
 * call. Download speed, upload speed and the upload byte delta each keep their own baseline, so
 * they can be called independently. Every call moves its baseline forward, so each result depends
 * on how often the caller polls. A baseline of zero means unset, so the first call sets it and
 * returns 0.
 */
package com.bravidor.speedtestmaster.service;

import android.net.TrafficStats;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bean.TrafficRecordVO;

import java.math.BigDecimal;

public class TrafficStatsHelper {
    private long lastRxBytes;
    private long lastTxBytes;
    /**
     * Kept apart from lastTxBytes so getUploadBytesDelta and getUploadSpeed do not consume each
     * other's deltas.
     */
    private long lastTxSnapshot;

    /**
     * The instance is created on the first getInstance call, and class initialization guarantees
     * it is created only once.
     */
    private static class InstanceHolder {
        private static final TrafficStatsHelper INSTANCE = new TrafficStatsHelper();
    }

    public static TrafficStatsHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads per-app counters for this app's uid, unlike the device-wide totals used by the other
     * methods.
     */
    public TrafficRecordVO getUidTraffic() {
        TrafficRecordVO traffic = new TrafficRecordVO();
        traffic.setUidRxBytes(TrafficStats.getUidRxBytes(SpeedTestApplication.getInstance2().getApplicationInfo().uid));
        traffic.setUidTxBytes(TrafficStats.getUidTxBytes(SpeedTestApplication.getInstance2().getApplicationInfo().uid));
        return traffic;
    }

    /**
     * 下载速度
     *
     * @return 最小单位KB/S
     */
    public double getDownloadSpeed() {
        long current = TrafficStats.getTotalRxBytes();
        if (lastRxBytes == 0) {
            lastRxBytes = current;
        }
        long delta = current - lastRxBytes;
        lastRxBytes = current;
        // Converts the delta to kB, rounded half up to one decimal: 1536 bytes gives 1.5, and 100
        // bytes (about 0.098) gives 0.1.
        return new BigDecimal(delta / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 上传速度
     *
     * @return 最小单位KB/S
     */
    public double getUploadSpeed() {
        long current = TrafficStats.getTotalTxBytes();
        if (lastTxBytes == 0) {
            lastTxBytes = current;
        }
        long delta = current - lastTxBytes;
        lastTxBytes = current;
        return new BigDecimal(delta / 1024.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取上传的字节增量
     */
    public long getUploadBytesDelta() {
        long current = TrafficStats.getTotalTxBytes();
        // Same unset-baseline rule as the speed methods, but the delta is returned in raw bytes.
        if (lastTxSnapshot == 0) {
            lastTxSnapshot = current;
        }
        long delta = current - lastTxSnapshot;
        lastTxSnapshot = current;
        return delta;
    }

    /**
     * Clearing the baseline makes the next getUploadBytesDelta call start over and return 0.
     */
    public void resetUploadBaseline() {
        lastTxSnapshot = 0;
    }
}
