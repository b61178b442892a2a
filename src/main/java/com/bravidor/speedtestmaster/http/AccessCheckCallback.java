/*
 * Two no-argument callbacks reporting whether a check passed or failed.
 */
package com.bravidor.speedtestmaster.http;

public interface AccessCheckCallback {

    void onSuccess();

    void onFailed();

}
