/*
 * Runs a timed speed measurement whose byte counting is left to subclasses. start() opens an Rx
 * interval that, after getStartDelay(), ticks every SAMPLE_INTERVAL_MS on the main thread, and
 * each tick stores one sample in speedSamples and sends progress and getProcedureSpeed() to the
 * SpeedCallback. When the ticks end or the stream fails, finish reports through the callback,
 * resets the shared SpeedTestState and calls shutdown, which disposes the interval and cancels the
 * futures. setCallback must come before start, as the callback is used without a null check.
 */
package com.bravidor.speedtestmaster.core;

import androidx.annotation.CallSuper;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseSpeedTest implements Startable {
    protected static final int SAMPLE_COUNT = 10;
    private static final String TAG = "d";
    protected SpeedCallback callback;
    protected List<Future> futures = new ArrayList<>();
    protected List<Long> speedSamples = new ArrayList<>();
    protected SpeedTestState state;
    protected ThreadPoolManager threadPool = ThreadPoolManager.getInstance();
    private CompositeDisposable disposables = new CompositeDisposable();
    private AtomicBoolean started = new AtomicBoolean(false);
    protected long lastUpdateTime = System.currentTimeMillis();

    public BaseSpeedTest(int a) {
        this.state = new SpeedTestState();
        this.state.setFinished(false);
        this.state.setAmount(a);
    }

    private void startMonitoring() {
        // With 200 ms spacing, take(50) emits ticks 0 to 49, about 10 seconds after the start
        // delay, and then completes into onComplete.
        Disposable disposable = Observable.interval(getStartDelay(), SpeedTestConfig.SAMPLE_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .take(50L)
                .retry(10000)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::onComplete)
                .subscribe(this::onTick, this::onFailure);
        // shutdown sets disposables to null, so it is rebuilt here before use.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
        LogUtil.d(TAG, "start disposables.size(): " + disposables.size());
    }

    /**
     * A normal end and a failure both go through finish(), so the callback hears exactly one of
     * onComplete or onError.
     */
    private void onComplete() throws Exception {
        LogUtil.d(TAG, "complete: " + Thread.currentThread().getName());
        finish();
    }

    private void onTick(Long aLong) throws Exception {
        LogUtil.d(TAG, "onNext: " + aLong);
        onSample(aLong);
    }

    private void onFailure(Throwable e) throws Exception {
        LogUtil.d(TAG, "error: " + Thread.currentThread().getName());
        finish();
    }

    private void finish() {
        if (!CollectionUtils.isEmpty(speedSamples)) {
            final long speedUpload = getTotalBytes();
            callback.onComplete(speedUpload, speedSamples);
        } else {
            callback.onError(null);
        }
        // Marks the state finished, installs a new zero byte counter and disposes the interval and
        // worker futures.
        resetState();
    }

    private void onSample(Long aLong) {
        long realTimeSpeed = getRealtimeSpeed();
        // Refreshed only after getRealtimeSpeed, so a calcSpeed call made inside it still measures
        // from the previous tick.
        lastUpdateTime = System.currentTimeMillis();
        LogUtil.d(TAG, "RealTime speed: " + realTimeSpeed);
        // Any positive long passes this test, and a zero or negative reading is stored as 1, so
        // each tick that gets past getRealtimeSpeed adds exactly one sample.
        if (realTimeSpeed > 0.01f) {
            LogUtil.d(TAG, "Add realtime speed: " + realTimeSpeed);
            speedSamples.add(realTimeSpeed);
        } else {
            speedSamples.add(1L);
        }

        // Tick 0 gives 0.0 and the last tick, 49, gives 49 / 50 = 0.98, so progress sent here
        // never reaches 1.
        float progress = (float) aLong / SpeedTestConfig.PROGRESS_SAMPLES;
        long procedureSpeed = getProcedureSpeed();
        LogUtil.d(TAG, "ProcedureSpeed speed: " + procedureSpeed);
        callback.onProgress(progress, procedureSpeed);
    }

    public abstract void prepare();

    protected abstract long getTotalBytes();

    protected abstract long getProcedureSpeed();

    protected abstract long getStartDelay();

    protected abstract long getRealtimeSpeed();

    private void resetState() {
        state.setFinished(true);
        state.setBytesCounter(new AtomicLong(0));
        shutdown();
    }

    @Override
    public synchronized void start() {
        if (!started.get()) {
            started.set(true);
            // An amount of 0 marks the test as started but never opens the interval, so the
            // callback gets no call at all.
            if (state.getAmount() == 0) {
                return;
            }
            startMonitoring();
        }
    }

    public void setCallback(SpeedCallback speedCallback) {
        this.callback = speedCallback;
    }

    protected long calcSpeed(long bytes, long previousBytes) {
        // Bytes per second: 300000 new bytes over 150 ms give 300000 * 1000 / 150 = 2000000, and a
        // zero interval counts as 200 ms so nothing divides by zero.
        long timeInterval = System.currentTimeMillis() - lastUpdateTime;
        if (timeInterval == 0) {
            timeInterval = SpeedTestConfig.SAMPLE_INTERVAL_MS;
        }
        return (bytes - previousBytes) * 1000 / timeInterval;
    }

    /**
     * Overrides must call super so the interval and the worker futures are still stopped.
     */
    @CallSuper
    public void shutdown() {
        if (disposables != null) {
            LogUtil.d(TAG, "shutdown disposables.size(): " + disposables.size());
            disposables.dispose();
            disposables = null;
        }
        for (Future future : futures) {
            if (future != null) {
                future.cancel(true);
            }
        }
        futures.clear();
    }
}
