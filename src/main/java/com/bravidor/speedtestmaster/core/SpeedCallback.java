package com.bravidor.speedtestmaster.core;

import java.util.List;

/**
 * Progress is a fraction of the expected samples; onComplete receives the total bytes and every
 * per-tick sample.
 */
public interface SpeedCallback {
    void onProgress(float progress, long speed);

    void onComplete(long totalBytes, List<Long> samples);

    void onError(Exception e);
}
