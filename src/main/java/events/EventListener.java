/*
 * Receiver for events whose payload type matches the listener's type parameter.
 */
package events;

public interface EventListener<T> {
    void onEvent(Event<T> event);
}
