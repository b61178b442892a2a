/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    /** The waterfall an ad came from; the stand-in has a single one. */
    public static class Waterfall {
        public String getName() {
            return "stand-in";
        }
    }

    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        // This is always "placeholder", whereas the SDK gives the name of the mediated network
        // that served the ad.
        return "placeholder";
    }

    public String getDspName() {
        return null;
    }

    public Waterfall getWaterfall() {
        return new Waterfall();
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    /** The placeholder earns nothing. */
    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "undefined";
    }
}
