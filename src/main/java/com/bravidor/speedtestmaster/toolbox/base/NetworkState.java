package com.bravidor.speedtestmaster.toolbox.base;

/**
 * Indicate the network connection status.
 */
public enum NetworkState {
    /**
     * UNKNOWN is only the receiver's initial last state; onReceive never computes it.
     */
    NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, UNKNOWN
}
