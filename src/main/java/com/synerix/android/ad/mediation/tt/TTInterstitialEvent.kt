/*
 * Loads an interaction ad through the shared TTAdManagerHolder for a Google custom interstitial
 * and shows it on request. requestInterstitialAd checks its inputs, stores the context and
 * listener, passes the bundle's npa value to the holder, and starts a load that reports to
 * mInteractionAdListener. On success that listener stores the ad, sets isLoadSuccess, and wires
 * show, dismiss and click through to the Google listener before reporting the load.
 * showInterstitial then needs both the flag and an Activity context.
 */
package com.synerix.android.ad.mediation.tt

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.synerix.android.ad.mediation.tt.common.AdLogger
import com.synerix.android.ad.mediation.tt.common.TTAdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTInteractionAd
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 全屏插屏广告
 * */
@Keep
class TTInterstitialEvent : CustomEventInterstitial {

    private var context: Context? = null
    private var admobAdListener: CustomEventInterstitialListener? = null
    private var mTtInteractionAd: TTInteractionAd? = null
    /**
     * True only after onInteractionAdLoad and reset by onError, this flag gates showInterstitial.
     */
    private val isLoadSuccess = AtomicBoolean(false)

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
        // Once the reference is cleared, a later showInterstitial does nothing even if
        // isLoadSuccess is still true.
        mTtInteractionAd = null
    }

    override fun requestInterstitialAd(
        context: Context?,
        admobAdListener: CustomEventInterstitialListener?,
        s: String?,
        mediationAdRequest: MediationAdRequest?,
        bundle: Bundle?
    ) {
        AdLogger.log("[TTInterstitialEvent] requestInterstitialAd: $s")
        // A missing context or an empty server parameter fails with code 1000 and leaves earlier
        // stored state untouched.
        if (context == null || s == null || s.isEmpty()) {
            admobAdListener?.onAdFailedToLoad(1000)
            return
        }
        this.context = context
        this.admobAdListener = admobAdListener

        // 初始化穿山甲sdk
        var npa = (bundle?.getString("npa") ?: "0")
        // npa is "0" unless the bundle supplies a string under that key.
        TTAdManagerHolder.setNpa(npa)

        TTAdManagerHolder.initialize(context)
        val ttan = TTAdManagerHolder.get().createAdNative(context)
        // The slot requests 640 by 640 images, and the outcome arrives only through
        // mInteractionAdListener.
        ttan?.loadInteractionAd(
            AdSlot.Builder()
                .setCodeId(s)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 640)
                .build(),
            mInteractionAdListener
        )
    }

    override fun showInterstitial() {
        if (!isLoadSuccess.get()) return
        // Nothing is shown unless a load has succeeded and the request came with an Activity
        // context.
        if (context !is Activity) return
        mTtInteractionAd?.showInteractionAd(context as Activity?)
    }

    private val mInteractionAdListener: TTAdNative.InteractionAdListener =
        object : TTAdNative.InteractionAdListener {
            override fun onError(i: Int, s: String) {
                AdLogger.log("[TTInterstitialEvent] onAdFailedToLoad, code: $i, message: $s")
                isLoadSuccess.set(false)
                admobAdListener?.onAdFailedToLoad(i)
            }

            override fun onInteractionAdLoad(taInteractionAd: TTInteractionAd) {
                AdLogger.log("[TTInterstitialEvent] onInteractionAdLoad, type=${taInteractionAd.interactionType}")
                isLoadSuccess.set(true)
                mTtInteractionAd = taInteractionAd
                mTtInteractionAd?.setAdInteractionListener(object :
                    TTInteractionAd.AdInteractionListener {
                    // A click is reported to the Google listener twice: first as a click, then as
                    // leaving the application.
                    override fun onAdClicked() {
                        admobAdListener?.onAdClicked()
                        admobAdListener?.onAdLeftApplication()
                        AdLogger.log("[TTInterstitialEvent] onAdClicked")
                    }

                    override fun onAdDismiss() {
                        admobAdListener?.onAdClosed()
                        AdLogger.log("[TTInterstitialEvent] onAdDismiss")
                    }

                    override fun onAdShow() {
                        admobAdListener?.onAdOpened()
                        AdLogger.log("[TTInterstitialEvent] onAdShow")
                    }
                })
                // Reported once the ad and its listener are stored, so a show call made from
                // inside onAdLoaded finds them.
                admobAdListener?.onAdLoaded()
            }
        }
}
