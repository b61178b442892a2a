/*
 * Smooths instantaneous speeds with an exponential moving average whose weight on the old estimate
 * grows as samples arrive, so late readings move the result less. Progress is the sample count as
 * a percent of amount, which falls back to PROGRESS_SAMPLES when not positive, and reset starts
 * the average from zero again.
 */
package com.bravidor.speedtestmaster.core;

import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class SpeedSmoother {
    private static final String TAG = "f";
    private float smoothedSpeed;
    private final AtomicInteger sampleCount = new AtomicInteger(0);
    private int amount = SpeedTestConfig.PROGRESS_SAMPLES;

    private int getAmount() {
        return amount > 0 ? amount: SpeedTestConfig.PROGRESS_SAMPLES;
    }

    private double getRate(int progress) {
        double rate;
        if (progress <= 10) {
            rate = 0.9048;
        } else if (progress <= 30) {
            rate = 0.9672;
        }else if (progress <= 50) {
            rate = 0.9802;
        } else if (progress <= 80) {
            rate = 0.9876;
        } else {
            rate = 0.99;
        }
        return rate;
    }

    public float smooth(float currentSpeed) {
        int count = sampleCount.incrementAndGet();
        int progress = count * 100 / getAmount();
        double rate = getRate(progress);
        // On the first call with amount 50, progress is 2 and rate 0.9048, so from 0 a reading of
        // 1000 gives 0.0952 * 1000 = 95.2.
        float estimateSpeed = (float) (smoothedSpeed * rate + (1 - rate) * currentSpeed);
        LogUtil.d(TAG, "======>" + "progress: " + progress + "\ninstantSpeed: " + currentSpeed + "\namount: " + amount + "\nrate: " + rate + "\nestimateSpeed:" + estimateSpeed);
        smoothedSpeed = estimateSpeed;
        return estimateSpeed;
    }

    public void reset() {
        this.smoothedSpeed = 0;
        sampleCount.set(0);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

}
