/*
 * Runs the download phase of a speed test. prepare submits one DownloadWorker per configured
 * thread to the inherited pool. getRealtimeSpeed turns the change in the received-byte counter
 * since its previous call into a speed through calcSpeed. Smoothed speeds come from the inherited
 * speedSamples.
 */
package com.bravidor.speedtestmaster.core.download;

import android.net.TrafficStats;

import com.bravidor.speedtestmaster.core.BaseSpeedTest;
import com.bravidor.speedtestmaster.core.SpeedTestConfig;
import com.bravidor.speedtestmaster.core.SpeedUtils;
import com.bravidor.speedtestmaster.core.TrafficStatsReader;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.concurrent.Future;

public class DownloadSpeedTask extends BaseSpeedTest {

    private static final String TAG = "a";

    /**
     * Baseline taken at construction, so the first getRealtimeSpeed call measures everything
     * received since the task was created.
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();

    public DownloadSpeedTask(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    public void prepare() {
        // The worker count comes from SpeedTestConfig, not from the constructor argument; each
        // worker gets its own index i, which DownloadWorker uses to start on a different URL.
        int corePoolSize = SpeedTestConfig.getThreadCount(false);
        LogUtil.d(TAG, "corePoolSize: " + corePoolSize);
        for (int i = 0; i < corePoolSize; i++) {
            DownloadWorker task = new DownloadWorker(this, state, callback, i);
            Future<?> future = threadPool.submit(task);
            futures.add(future);
        }
    }

    @Override
    protected long getTotalBytes() {
        // Despite the name, returns a trimmed mean of the speed samples rather than a byte total.
        return SpeedUtils.trimmedMean(speedSamples, 0.3F, 0.1F);
    }

    @Override
    protected long getProcedureSpeed() {
        // With more than 10 samples the trimmed mean is used; with 10 or fewer, for example 10,
        // averageWithoutOutliers is used instead.
        return speedSamples.size() > 10 ? getTotalBytes() : SpeedUtils.averageWithoutOutliers(speedSamples);
    }

    @Override
    protected long getStartDelay() {
        return 200L;
    }

    @Override
    public long getRealtimeSpeed() {
        long currentDownloadBytes;
        // When the state amount is 2 the "wlan0" interface counter is read, and a negative reading
        // falls back to the device-wide received total.
        if (state.getAmount() == 2) {
            currentDownloadBytes = TrafficStatsReader.getInstance().readRxBytes("wlan0");
            if (currentDownloadBytes < 0) {
                currentDownloadBytes = TrafficStats.getTotalRxBytes();
            }
            LogUtil.d(TAG, "currentDownloadBytes: " + currentDownloadBytes + " lastDownloadBytes: " + lastRxBytes + " diff: " + (currentDownloadBytes - lastRxBytes));
        } else {
            currentDownloadBytes = TrafficStats.getTotalRxBytes();
        }
        long downloadSpeed = calcSpeed(currentDownloadBytes, lastRxBytes);
        // Storing the reading makes the next call measure only the following interval.
        lastRxBytes = currentDownloadBytes;
        // The log treats the speed as bytes per second: 1,310,720 gives 8 × 1,310,720 / 1024 /
        // 1024 = 10 Mb/s.
        LogUtil.d(TAG, "ObtainSpeedTask.run getDownloadTraffic" + " speed: " + 8L * downloadSpeed / 1024.0 / 1024.0 + "Mb/s");

        return downloadSpeed;
    }
}
