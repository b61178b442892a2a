/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.mediation.nativeAds;

/** The placeholder's content: a title only, no advertiser and no icon. */
public class MaxNativeAd {
    public String getTitle() {
        return "Ad";
    }

    public String getAdvertiser() {
        return null;
    }

    public Object getIcon() {
        return null;
    }

    public boolean isExpired() {
        return false;
    }
}
