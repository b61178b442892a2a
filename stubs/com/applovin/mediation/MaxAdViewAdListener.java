/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
