/*
 * Bridges a Google custom banner request to a TTBannerAdView. requestBannerAd checks its inputs
 * and initializes TTAdManagerHolder. It then sizes the view from the requested AdSize and passes
 * the caller's listener to the view. Last, it loads an AdSlot keyed by the server parameter. The
 * view is kept in a field so onDestroy can release it, while pause and resume do nothing.
 */
package com.synerix.android.ad.mediation.tt

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.synerix.android.ad.mediation.tt.banner.BannerAdSize
import com.synerix.android.ad.mediation.tt.banner.TTBannerAdView
import com.synerix.android.ad.mediation.tt.common.AdLogger
import com.synerix.android.ad.mediation.tt.common.TTAdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener

@Keep
class TTBannerEvent : CustomEventBanner {

    private var ttBannerAdView: TTBannerAdView? = null

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
        ttBannerAdView?.destroy()
    }

    override fun requestBannerAd(
        context: Context?,
        listener: CustomEventBannerListener?,
        s: String?,
        adSize: AdSize?,
        mediationAdRequest: MediationAdRequest?,
        bundle: Bundle?
    ) {
        AdLogger.log("[TTBannerEvent] requestBannerAd: serverParameter=$s")
        // A null context, or a null or empty server parameter, ends the request with code 1000
        // before any SDK work; if the listener is also null the failure goes unreported.
        if (context == null || s == null || s.isEmpty()) {
            listener?.onAdFailedToLoad(1000)
            return
        }
        TTAdManagerHolder.initialize(context)
        ttBannerAdView = TTBannerAdView(context)
        // With no AdSize the banner falls back to 300 by 50 pixels, and the same pair is used for
        // both the view size and the slot's accepted image size.
        val adSizeWidth = (adSize?.getWidthInPixels(context) ?: 300)
        val adSizeHeight = (adSize?.getHeightInPixels(context) ?: 50)
        AdLogger.log("[TTBannerEvent] BannerAdSize: w:$adSizeWidth, h:$adSizeHeight")
        ttBannerAdView?.setBannerAdSize(BannerAdSize(adSizeWidth, adSizeHeight))
        // The listener is attached before loadAd, so it is already in place for whatever the load
        // reports.
        ttBannerAdView?.setAdmobBannerListener(listener)
        val builder = AdSlot.Builder()
            .setCodeId(s)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(adSizeWidth, adSizeHeight)
        ttBannerAdView?.loadAd(builder.build())
    }
}
