package com.bravidor.speedtestmaster.core;

import java.util.List;

/**
 * Progress is a fraction of the expected samples; onFinished receives the total bytes and every
 * per-tick sample.
 */
public interface SpeedCallback {
    void onProgress(float progress, long speed);

    void onFinished(long totalBytes, List<Long> samples);

    void onError(Exception e);
}
