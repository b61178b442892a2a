/*
 * Shadow of TrafficStats that answers every counter from StubServer's byte totals, crossed over:
 * the device's received bytes are what the server sent, and its sent bytes are what the server
 * received. The uid and interface arguments are ignored, so the total, per-app and per-interface
 * counters all report the same two numbers.
 */
package com.bravidor.speedtestmaster.core;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.StubServer;

/**
 * The device's traffic counters (totals, this app's, the Wi-Fi interface's) on this machine, where
 * the only traffic is the app's with the stand-in server: received = what its downloads sent, sent = what its uploads counted.
 */
@Implements(TrafficStats.class)
public class ServerTrafficStats {

    @Implementation
    protected static long getTotalRxBytes() {
        return StubServer.bytesSent();
    }

    @Implementation
    protected static long getTotalTxBytes() {
        return StubServer.bytesReceived();
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return StubServer.bytesSent();
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return StubServer.bytesReceived();
    }

    @Implementation
    protected static long getRxBytes(String iface) {
        return StubServer.bytesSent();
    }

    @Implementation
    protected static long getTxBytes(String iface) {
        return StubServer.bytesReceived();
    }
}
