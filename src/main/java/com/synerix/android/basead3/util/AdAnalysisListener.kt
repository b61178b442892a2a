/*
 * Receives each step of an ad's life, keyed by ad id: load start, result and retries, each reason
 * a load or show was skipped, full-screen show and dismiss, impressions, clicks, paid values and
 * rewards. Implementers only observe; they return nothing to the SDK.
 */
package com.synerix.android.basead3.util

import com.synerix.android.basead3.ad.AdEvent

/**
 * Events of ad loading and showing, reported by the ad SDK for analysis.
 */
interface AdAnalysisListener {
    fun onAdLoadStart(adId: String, isPreload: Boolean)
    /**
     * loadTime is the measured load duration, and cached tells whether an already-held ad served
     * the request.
     */
    fun onAdLoaded(adId: String, loadTime: Long, cached: Boolean)
    /**
     * retryable tells whether the failure still allows another attempt.
     */
    fun onAdFailedToLoad(adId: String, errorInfo: AdLoadErrorInfo, retryable: Boolean)
    fun onWaitForRetry(adId: String, count: Int)
    fun onFinishLoad(adId: String, count: Int)
    fun onSkipLoadWhenValid(adId: String)
    fun onSkipLoadWhenLoading(adId: String)
    fun onSkipLoadWhenClosed(adId: String)
    fun onSkipLoadWhenIntercepted(adId: String)
    fun showFailedWhenIntercepted(adId: String)
    fun showFailedWhenIsShowing(adId: String)
    fun showFailedWhenNoActivity(adId: String)
    /**
     * Carries all three flags, so a report shows which condition made the ad unusable.
     */
    fun showFailedWhenAdNotValid(adId: String, valid: Boolean, loaded: Boolean, showing: Boolean)
    /**
     * Passes the last show time and the cool-down, so the remaining wait can be worked out from
     * them.
     */
    fun onSkipShowWhenCoolingDown(adId: String, lastShowTime: Long, coolDownTime: Long)
    fun onAdShowedFullScreenContent(adId: String, adType: AdEvent)
    fun onAdDismissedFullScreenContent(adId: String, adType: AdEvent)
    fun onAdFailedToShowFullScreenContent(adId: String, adShowErrorInfo: AdShowErrorInfo)
    fun onAdImpression(adId: String, weight: Int)
    fun onAdClicked(adId: String)
    fun onPaidEvent(adId: String, adNetwork: String, adValueInfo: AdValueInfo)
    /**
     * Sent when the user earns a rewarded ad's reward, with its details in adEarnedReward.
     */
    fun onUserEarnedReward(adId: String, adEarnedReward: AdEarnedReward)
}
