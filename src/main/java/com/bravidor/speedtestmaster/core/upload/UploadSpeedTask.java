/*
 * Upload-speed test on top of BaseSpeedTest. The constructor resets the upload traffic baseline.
 * prepare submits one UploadWorker per configured thread to the inherited pool, and those workers
 * generate the traffic. getRealtimeSpeed turns the transmitted-byte delta since lastUpdateTime
 * into a speed sample. The final figure comes from a trimmed mean of speedSamples, and the
 * progress figure from an outlier-excluding average.
 */
package com.bravidor.speedtestmaster.core.upload;

import com.bravidor.speedtestmaster.core.BaseSpeedTest;
import com.bravidor.speedtestmaster.core.SpeedTestConfig;
import com.bravidor.speedtestmaster.core.SpeedUtils;
import com.bravidor.speedtestmaster.core.TrafficStatsReader;
import com.bravidor.speedtestmaster.service.TrafficStatsHelper;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.concurrent.Future;

public class UploadSpeedTask extends BaseSpeedTest {
    private static final String TAG = "b";
    /**
     * Returned as the start delay for sampling.
     */
    private static final int INTERVAL_MS = 500; // ms

    public UploadSpeedTask(int amount) {
        super(amount);
        TrafficStatsHelper.getInstance().resetUploadBaseline();
    }

    @Override
    protected long getTotalBytes() {
        return SpeedUtils.trimmedMean(speedSamples, 0.158f, 0.158f);
    }

    @Override
    protected long getProcedureSpeed() {
        return SpeedUtils.averageWithoutOutliers(speedSamples);
    }

    @Override
    protected long getStartDelay() {
        return INTERVAL_MS;
    }

    @Override
    public long getRealtimeSpeed() {
        long speed = calculateSpeed();
        LogUtil.d(TAG, "ObtainSpeedTask.run getUploadTraffic speed: " + 8L * speed / 1024.0 / 1024.0 + "Mb/s");
        return speed;
    }

    /**
     * Byte delta is scaled as bytes*1024/ms, e.g. 512000 bytes over 500 ms gives 1048576, which
     * the log above prints as 8 Mb/s; a zero interval is treated as 200 ms.
     */
    private long calculateSpeed() {
        long interval = System.currentTimeMillis() - lastUpdateTime;
        if (interval == 0) {
            // avoid division by zero
            interval = 200L;
        }
        long totalTxBytesDiff;
        // When amount is 2, the reader's delta is used; a negative delta falls back to the
        // helper's upload delta.
        if (state.getAmount() == 2) {
            totalTxBytesDiff = TrafficStatsReader.getInstance().getTxBytesDelta();
            if (totalTxBytesDiff < 0) {
                totalTxBytesDiff = TrafficStatsHelper.getInstance().getUploadBytesDelta();
            }
        } else {
            totalTxBytesDiff = TrafficStatsHelper.getInstance().getUploadBytesDelta();
        }
        LogUtil.d(TAG, "totalTxBytesDiff: " + totalTxBytesDiff + "interval" + interval);
        return totalTxBytesDiff * 1024L / interval;
    }

    @Override
    public void prepare() {
        int corePoolSize = SpeedTestConfig.getThreadCount(true);
        LogUtil.d(TAG, "corePoolSize: " + corePoolSize);
        for (int i = 0; i < corePoolSize; ++i) {
            // Each worker gets its loop index, so workers begin on different upload URLs.
            UploadWorker worker = new UploadWorker(this, state, callback, i);
            Future future = threadPool.submit(worker);
            futures.add(future);
        }
    }
}
