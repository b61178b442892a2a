/*
 * A singleton publish subject, so subscribers miss events posted before they subscribed.
 * toSerialized lets post be called from several threads.
 */
package com.bravidor.speedtestmaster.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: every event posted goes to every subscriber at that time.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Returns the subject itself as an Observable; every event arrives typed as Object.
     */
    public Observable<Object> toObservable() {
        return bus;
    }
}
