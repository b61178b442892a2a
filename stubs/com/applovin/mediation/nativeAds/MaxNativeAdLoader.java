/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNativeAdLoaded(null, new MaxAd(adUnitId, MaxAdFormat.NATIVE, new MaxNativeAd()));
        });
    }

    /** Puts the placeholder's title into the view's title text. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (ad.getNativeAd() == null) return false;
        // Only the title is filled in; the body, advertiser, icon, media and call-to-action views
        // that the SDK would bind stay as inflated.
        TextView title = view.findViewById(view.binder.titleTextViewId);
        if (title != null) title.setText(ad.getNativeAd().getTitle());
        return true;
    }

    public void destroy(MaxAd ad) {
    }
}
