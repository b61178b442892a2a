/*
 * Callback reporting an integer progress value through onStep.
 */
package com.bravidor.speedtestmaster.core;

public interface StepListener {
    void onStep(int progress);
}
