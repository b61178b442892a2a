/*
 * Per-test state: the planned amount, a running byte count and a finished flag. The count and flag
 * are atomics so adds and reads from different threads lose no updates, and setBytesCounter swaps
 * in a new counter that later getBytes and addBytes calls use.
 */
package com.bravidor.speedtestmaster.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTestState {

    private int amount;
    private AtomicLong bytesCounter = new AtomicLong(0);
    private AtomicBoolean finished = new AtomicBoolean();

    public long getBytes() {
        return bytesCounter.get();
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFinished() {
        return finished.get();
    }

    public void setFinished(boolean finished) {
        this.finished.set(finished);
    }

    public void setBytesCounter(AtomicLong bytesCounter) {
        this.bytesCounter = bytesCounter;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void addBytes(long bytes) {
        bytesCounter.addAndGet(bytes);
    }
}
