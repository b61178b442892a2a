/*
 * Contract for receiving a merged latency result, or an error signal.
 */
package com.bravidor.speedtestmaster.core.latency;

public interface LatencyCallback {
    void onResult(LatencyResult pingResult);

    void onError();
}
