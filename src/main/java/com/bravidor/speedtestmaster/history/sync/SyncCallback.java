/*
 * Declares a task with an execute step and an onComplete signal for when it ends.
 */
package com.bravidor.speedtestmaster.history.sync;

public interface SyncCallback {

    void execute();

    void onComplete();

}
