/*
 * Keeps observer lists per int code and delivers each posted argument, after a delay on the main
 * looper, to a snapshot of that code's list. It extends java.util.Observable but uses its own
 * table, not notifyObservers. The list is looked up only when the delay ends, so observers
 * registered after a post but before delivery still get it.
 */
package com.bravidor.speedtestmaster.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Events of the older main screen by code: observers registered under a code get each argument
 * posted under it, on the main thread.
 */
public class EventCenter extends Observable {
    private static final EventCenter INSTANCE = new EventCenter();

    /**
     * Guarded by this. register only appends, so an observer registered twice under a code gets
     * each event twice.
     */
    private final SparseArray<List<Observer>> observers = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int code, Observer observer) {
        List<Observer> list = observers.get(code);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(code, list);
        }
        list.add(observer);
    }

    public void postDelayed(int code, Object arg, long delayMillis) {
        handler.postDelayed(() -> {
            List<Observer> list;
            synchronized (this) {
                // The list is copied under the lock and the observers are called outside it, so an
                // observer that registers or clears during update does not break the loop.
                list = observers.get(code) == null ? null : new ArrayList<>(observers.get(code));
            }
            // A code with no registrations drops the event silently.
            if (list != null) {
                for (Observer observer : list) {
                    observer.update(this, arg);
                }
            }
        }, delayMillis);
    }

    /**
     * Drops every registration and every event not yet delivered.
     */
    public synchronized void clear() {
        observers.clear();
        // A null token removes every pending runnable of this handler, so posts made earlier and
        // still waiting are never delivered.
        handler.removeCallbacksAndMessages(null);
    }
}
