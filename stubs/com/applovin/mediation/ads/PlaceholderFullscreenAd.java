/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * A full-screen ad whose load fills at once; showing it displays and then closes it, as a user
 * closing the ad would.
 */
abstract class PlaceholderFullscreenAd {
    /** The SDK's code for showing an ad that is not ready. */
    static final int AD_NOT_READY = -24;

    final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAd loaded;

    PlaceholderFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = new MaxAd(adUnitId, format, null);
            if (listener != null) listener.onAdLoaded(loaded);
        });
    }

    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null) {
            if (listener != null) listener.onAdDisplayFailed(new MaxAd(adUnitId, format, null), new MaxError(AD_NOT_READY, "Ad not ready"));
            return;
        }
        loaded = null;
        if (listener != null) listener.onAdDisplayed(ad);
        onShown(ad);
        handler.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    void onShown(MaxAd ad) {
    }
}
