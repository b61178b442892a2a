/*
 * Receives the LatencyResult that LatencyMeasurer builds when its stream terminates.
 */
package com.bravidor.speedtestmaster.core.latency;

public interface LatencyFinishListener {
    void onResult(LatencyResult result);
}
