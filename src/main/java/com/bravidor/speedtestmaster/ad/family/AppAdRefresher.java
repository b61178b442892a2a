/*
 * Posts `true` to the shared app-ad update LiveData every 10 seconds while started, using a
 * Handler message that reschedules itself. start() queues the first refresh one interval later and
 * ignores repeat calls. stop() clears the flag at once, but pending refreshes are only removed
 * when the stop message is handled.
 */
package com.bravidor.speedtestmaster.ad.family;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bravidor.speedtestmaster.base.UIRepository;

public class AppAdRefresher {

    /**
     * 10 * 1000 ms gives 10 seconds between posts, which is also the delay before the first post
     * after start().
     */
    private final static long REFRESH_INTERVAL_MS = 10*1000L;

    /**
     * Keeps start() from queueing a second cycle, and is read by the stop message so that a
     * restart before that message runs keeps the cycle going.
     */
    private boolean started = false;

    private static final int MSG_REFRESH = 0;
    private static final int MSG_STOP = 1;

    public static AppAdRefresher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * new Handler(Callback) takes the Looper of the thread that creates the singleton, so
     * getInstance must first run on a thread that has a Looper.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    if (handler != null) {
                        // Removing queued refreshes before rescheduling leaves exactly one
                        // pending, so the 10 s cadence never doubles.
                        handler.removeMessages(MSG_REFRESH);
                        // postValue hands the value to the main thread, where observers receive
                        // it.
                        UIRepository.INSTANCE.getUpdateAppAd().postValue(true);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS);
                    }
                    break;
                }
                case MSG_STOP: {
                    if (handler != null && !started) {
                        // Removes pending refreshes unless start() was called again after stop(),
                        // so a later start() resumes the cycle.
                        handler.removeMessages(MSG_REFRESH);
                    }
                    break;
                }
            }
            return true;
        }
    });

    public void start() {
        if (started) return;
        started = true;
        handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS);
    }

    public void stop() {
        started = false;
        handler.sendEmptyMessage(MSG_STOP);
    }

    private static class InstanceHolder {

        private final static AppAdRefresher INSTANCE = new AppAdRefresher();
    }
}
