/*
 * Reads per-interface transmit and receive byte counts from android.net.TrafficStats through
 * reflection, looked up once in the static initializer. One shared instance keeps the baseline for
 * transmit deltas.
 */
package com.bravidor.speedtestmaster.core;

import java.lang.reflect.Method;

public class TrafficStatsReader {
    private static Method RX_BYTES_METHOD;
    private static Method TX_BYTES_METHOD;

    private long lastBytes;

    public static TrafficStatsReader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final TrafficStatsReader INSTANCE = new TrafficStatsReader();
    }

    static {
        // If the lookup fails, the Method fields stay null, and every later read then fails inside
        // its try and returns -1.
        try {
            Class trafficStatsClass = Class.forName("android.net.TrafficStats");
            RX_BYTES_METHOD = trafficStatsClass.getDeclaredMethod("getRxBytes", String.class);
            TX_BYTES_METHOD = trafficStatsClass.getDeclaredMethod("getTxBytes", String.class);
            RX_BYTES_METHOD.setAccessible(true);
            TX_BYTES_METHOD.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long readTxBytes(String nic) {
        long tempLen;
        try {
            tempLen = Long.valueOf(TX_BYTES_METHOD.invoke(null, nic).toString());
        } catch (Exception e) {
            e.printStackTrace();
            tempLen = -1L;
        }
        return tempLen;
    }

    public long readRxBytes(String nic) {
        long tempLen;
        try {
            tempLen = Long.valueOf(RX_BYTES_METHOD.invoke(null, nic).toString());
        } catch (Exception e) {
            e.printStackTrace();
            tempLen = -1L;
        }
        return tempLen;
    }

    public long getTxBytesDelta() {
        long bytes = readTxBytes("wlan0");
        // The first call only records the baseline and returns 0; later calls return bytes sent on
        // wlan0 since the previous call, so readings of 1000 then 1500 give 0 then 500.
        if (lastBytes == 0) {
            lastBytes = bytes;
        }
        long deltaBytes = bytes - lastBytes;

        lastBytes = bytes;
        return deltaBytes;
    }
}
