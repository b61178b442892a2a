/*
 * Accepts events of any payload type, as the wildcard parameter allows.
 */
package events;

public interface EventSink {
    void accept(Event<?> event);
}
