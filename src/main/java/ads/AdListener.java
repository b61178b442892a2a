/*
 * Callback contract with a single hook signalling that an ad has loaded.
 */
package ads;

public interface AdListener {
    void onAdLoaded();
}
