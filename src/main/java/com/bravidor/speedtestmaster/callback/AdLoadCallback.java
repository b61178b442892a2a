/*
 * Two-outcome callback without arguments.
 */
package com.bravidor.speedtestmaster.callback;

/**
 * Told whether the ads of a page could be built.
 */
public interface AdLoadCallback {
    void onSuccess();

    void onFailed();
}
