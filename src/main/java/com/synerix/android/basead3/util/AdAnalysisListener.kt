package com.synerix.android.basead3.util

import com.synerix.android.basead3.ad.AdEvent

/** Callbacks of the ad SDK about each ad's loading and showing. */
interface AdAnalysisListener {
    fun onUserEarnedReward(adId: String, adEarnedReward: AdEarnedReward)
    fun onSkipLoadWhenValid(adId: String)
    fun onAdLoadStart(adId: String, isPreload: Boolean)
    fun onWaitForRetry(adId: String, count: Int)
    fun onAdFailedToShowFullScreenContent(adId: String, adShowErrorInfo: AdShowErrorInfo)
    fun onSkipShowWhenCoolingDown(adId: String, lastShowTime: Long, coolDownTime: Long)
    fun onAdDismissedFullScreenContent(adId: String, adType: AdEvent)
    fun onSkipLoadWhenLoading(adId: String)
    fun onAdFailedToLoad(adId: String, errorInfo: AdLoadErrorInfo, retryable: Boolean)
    fun showFailedWhenAdNotValid(adId: String, valid: Boolean, loaded: Boolean, showing: Boolean)
    fun onPaidEvent(adId: String, adNetwork: String, adValueInfo: AdValueInfo)
    fun showFailedWhenNoActivity(adId: String)
    fun onAdClicked(adId: String)
    fun onAdLoaded(adId: String, loadTime: Long, cached: Boolean)
    fun onAdImpression(adId: String, weight: Int)
    fun showFailedWhenIntercepted(adId: String)
    fun onFinishLoad(adId: String, count: Int)
    fun onSkipLoadWhenIntercepted(adId: String)
    fun onSkipLoadWhenClosed(adId: String)
    fun onAdShowedFullScreenContent(adId: String, adType: AdEvent)
    fun showFailedWhenIsShowing(adId: String)
}
