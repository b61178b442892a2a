/*
 * Loads a full-screen video ad through the shared TTAdManagerHolder for a Google custom
 * interstitial and shows it on request. requestInterstitialAd stores the context and listener,
 * passes the bundle's npa value to the holder, initializes it, and starts a load whose outcome
 * arrives in fullScreenVideoAdListener. A successful load stores the ad, attaches an interaction
 * listener that forwards show, click and close to the stored Google listener, and sets isLoaded.
 * showInterstitial goes ahead only once that flag is set and the stored context is an Activity.
 */
package com.synerix.android.ad.mediation.tt

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.synerix.android.ad.mediation.tt.common.TTAdManagerHolder
import com.synerix.android.ad.mediation.tt.common.AdLogger
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 全屏视频广告
 * */
class TTFullVideoEvent : CustomEventInterstitial {

    private var context: Context? = null
    private var admobAdListener: CustomEventInterstitialListener? = null
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Set to true on a successful load and to false on an error, this flag decides whether
     * showInterstitial does anything.
     */
    private val isLoaded = AtomicBoolean(false)

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
        // After this, showInterstitial finds no ad and does nothing, even if isLoaded is still
        // true.
        fullScreenVideoAd = null
    }

    override fun requestInterstitialAd(
        context: Context?,
        admobAdListener: CustomEventInterstitialListener?,
        s: String?,
        mediationAdRequest: MediationAdRequest?,
        bundle: Bundle?
    ) {
        AdLogger.log("[TTFullVideoEvent] requestInterstitialAd: $s")
        // A missing context or an empty server parameter fails with code 1000 before the context
        // and listener are stored.
        if (context == null || s == null || s.isEmpty()) {
            admobAdListener?.onAdFailedToLoad(1000)
            return
        }
        this.context = context
        this.admobAdListener = admobAdListener

        // 初始化穿山甲sdk
        var npa = (bundle?.getString("npa") ?: "0")
        // npa falls back to "0" when the bundle or its key is absent, and it is handed to the
        // holder before initialize is called.
        TTAdManagerHolder.setNpa(npa)

        TTAdManagerHolder.initialize(context)
        // The slot asks for 1080 by 1920 images and orientation 1, and the outcome comes back only
        // through fullScreenVideoAdListener.
        TTAdManagerHolder.get().createAdNative(context).loadFullScreenVideoAd(
            AdSlot.Builder()
                .setCodeId(s)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build(),
            fullScreenVideoAdListener
        )
    }

    override fun showInterstitial() {
        if (!isLoaded.get()) return
        // The ad is shown on an Activity, so a request made with any other kind of context can
        // load but never show.
        if (context !is Activity) return
        fullScreenVideoAd?.showFullScreenVideoAd(context as Activity?)
    }

    private val fullScreenVideoAdListener = object : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            AdLogger.log("[TTFullVideoEvent] onError: $code, message=$message")
            isLoaded.set(false)
            admobAdListener?.onAdFailedToLoad(code)
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
            AdLogger.log("[TTFullVideoEvent] onFullScreenVideoAdLoad")
            isLoaded.set(true)
            fullScreenVideoAd = ad
            fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(object :
                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    AdLogger.log("[TTFullVideoEvent] onAdShow")
                    admobAdListener?.onAdOpened()
                }

                override fun onAdVideoBarClick() {
                    AdLogger.log("[TTFullVideoEvent] onAdVideoBarClick")
                    admobAdListener?.onAdClicked()
                }

                override fun onAdClose() {
                    AdLogger.log("[TTFullVideoEvent] onAdClose")
                    admobAdListener?.onAdClosed()
                }

                // Completion and skipping are only logged; the Google listener hears nothing of
                // them.
                override fun onVideoComplete() {
                    AdLogger.log("[TTFullVideoEvent] onVideoComplete")
                }

                override fun onSkippedVideo() {
                    AdLogger.log("[TTFullVideoEvent] onSkippedVideo")
                }
            })
            // Reported once the ad and its listener are stored, so a show call made from inside
            // onAdLoaded finds them.
            admobAdListener?.onAdLoaded()
        }

        // Caching is not tracked, so readiness is reported from onFullScreenVideoAdLoad alone.
        override fun onFullScreenVideoCached() {

        }
    }
}
