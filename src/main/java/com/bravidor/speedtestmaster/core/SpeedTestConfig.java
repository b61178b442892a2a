/*
 * Holds timing and sample constants shared by the speed tests and chooses the worker thread count.
 */
package com.bravidor.speedtestmaster.core;

import com.bravidor.speedtestmaster.utils.NetworkOperate;

public class SpeedTestConfig {
    public static final int TIMEOUT_MS = 3000;
    public static final int PROGRESS_SAMPLES = 50;
    public static final int INTERVAL_MS = 200;
    public static final int SAMPLE_INTERVAL_MS = 200;

    private static final int WIFI_THREADS = 3;
    private static final int MOBILE_THREADS = 3;
    private static final int LOW_THREADS = 2;
    private static final int MIN_THREADS = 1;
    private static final int MAX_THREADS = 6;

    public static int getThreadCount(boolean isLowDataUsage) {
        // Low data usage gives 3 threads, otherwise 6, and a network type of 1 forces 3 either
        // way.
        int threadCount = isLowDataUsage ? MOBILE_THREADS : MAX_THREADS;
        if (NetworkOperate.getNetworkType() == 1) {
            threadCount = WIFI_THREADS;
        }
        return threadCount;
    }

}
