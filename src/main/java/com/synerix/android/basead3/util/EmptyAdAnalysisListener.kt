/*
 * Implements every AdAnalysisListener callback with an empty body, so each event it receives is
 * dropped. Because the class is open, a subclass can override only the callbacks it needs and
 * inherit these no-ops for all the others.
 */
package com.synerix.android.basead3.util

import com.synerix.android.basead3.ad.AdEvent

open class EmptyAdAnalysisListener : AdAnalysisListener {

    /**
     * Returns without reading adEarnedReward, so rewards are not tracked unless a subclass
     * overrides this.
     */
    override fun onUserEarnedReward(adId: String, adEarnedReward: AdEarnedReward) {
    }

    override fun onSkipLoadWhenValid(adId: String) {
    }

    override fun onAdLoadStart(adId: String, isPreload: Boolean) {
    }

    override fun onWaitForRetry(adId: String, count: Int) {
    }

    override fun onAdFailedToShowFullScreenContent(
        adId: String,
        adShowErrorInfo: AdShowErrorInfo
    ) {
    }

    override fun onSkipShowWhenCoolingDown(
        adId: String,
        lastShowTime: Long,
        coolDownTime: Long
    ) {
    }

    override fun onAdDismissedFullScreenContent(adId: String, adType: AdEvent) {
    }

    override fun onSkipLoadWhenLoading(adId: String) {
    }

    /**
     * Discards both the error details and the retryable flag; override this to log or count load
     * failures.
     */
    override fun onAdFailedToLoad(adId: String, errorInfo: AdLoadErrorInfo, retryable: Boolean) {
    }

    override fun showFailedWhenAdNotValid(
        adId: String,
        valid: Boolean,
        loaded: Boolean,
        showing: Boolean
    ) {
    }

    /**
     * Revenue reports reach this no-op with their AdValueInfo unread, so override here to record
     * paid events.
     */
    override fun onPaidEvent(adId: String, adNetwork: String, adValueInfo: AdValueInfo) {
    }

    override fun showFailedWhenNoActivity(adId: String) {
    }

    override fun onAdClicked(adId: String) {
    }

    override fun onAdLoaded(adId: String, loadTime: Long, cached: Boolean) {
    }

    override fun onAdImpression(adId: String, weight: Int) {
    }

    override fun showFailedWhenIntercepted(adId: String) {
    }

    override fun onFinishLoad(adId: String, count: Int) {
    }

    override fun onSkipLoadWhenIntercepted(adId: String) {
    }

    override fun onSkipLoadWhenClosed(adId: String) {
    }

    override fun onAdShowedFullScreenContent(adId: String, adType: AdEvent) {
    }

    override fun showFailedWhenIsShowing(adId: String) {
    }

}
