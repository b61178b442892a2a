/*
 * Contract for an ad source that accepts the listener its load callback goes to.
 */
package ads;

public interface AdLoader {
    void setAdListener(AdListener adListener);
}
