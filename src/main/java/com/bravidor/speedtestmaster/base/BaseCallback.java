/*
 * Callback contract with one failure signal and one untyped result passed to onNext.
 */
package com.bravidor.speedtestmaster.base;

public interface BaseCallback {
    void onFailed();

    void onNext(Object object);
}
