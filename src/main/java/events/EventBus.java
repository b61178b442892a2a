/*
 * Subscription contract keyed by event class. Listeners may handle any supertype of it, and
 * subscribeOn also takes an Executor.
 */
package events;

import java.util.concurrent.Executor;

public interface EventBus {
    <T> void subscribe(Class<T> cls, EventListener<? super T> eventListener);

    <T> void subscribeOn(Class<T> cls, Executor executor, EventListener<? super T> eventListener);

    <T> void unsubscribe(Class<T> cls, EventListener<? super T> eventListener);
}
