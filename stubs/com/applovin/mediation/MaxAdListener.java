/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
