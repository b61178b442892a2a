/*
 * Turns each ad lifecycle callback into a single debug log line: loads, retries, skipped loads,
 * failed or skipped shows, impressions, paid events, rewards, clicks and full-screen changes. Each
 * line starts with the ad id in brackets, enlarged by decorateAdId with placement, ad type and
 * platform from the current SynerixAd platform's ad info map. Every message is built inside the
 * lambda given to debugLog, so the map lookup runs only when that lambda is invoked. The class
 * keeps no state and reads SynerixAd.platform again on each call.
 */
package com.synerix.android.basead3.util

import adplatform.PlatformEnum as AdPlatform
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent

internal class AdAnalysisLogger : AdAnalysisListener {

    /**
     * Scans adInfoMap linearly on each call. If several entries share the adId, the first one the
     * iteration meets wins. Returns null when SynerixAd.platform is not set or no entry matches.
     */
    private fun findAdWithPlatform(adId: String): Pair<AdEntityInfo, AdPlatform>? {
        val platform = SynerixAd.platform
        if (platform == null) {
            return null
        }
        // Matches on the stored adId field of each value, not on the map key.
        val ad =
            platform.appAdModule.adInfoMap
                .entries.find { it.value.adId == adId }
        return if (ad == null) {
            null
        } else {
            // Pairs the found entry with the platform enum carried by the current platform object,
            // not with the module.
            ad.value to platform.platform
        }
    }

    // example: adIdValue(placement=xxx,adType=xxx,platform=xxx)
    private fun String.decorateAdId(): String {
        // Any lookup miss returns the id unchanged, so an unknown id "zz" logs as
        // "[zz]onAdClicked".
        val (adInfo, platform) = findAdWithPlatform(this) ?: return this
        // With placement "home", adType "Banner" and platform X, id "a1" becomes
        // "a1(placement=home,adType=Banner,platform=X)".
        return this + "(placement=${adInfo.placement},adType=${adInfo.adType},platform=${platform})"
    }

    override fun onAdLoadStart(adId: String, isRetry: Boolean) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdLoadStart, isRetry=$isRetry" }
    }

    override fun onFinishLoad(adId: String, hasRetriedTimes: Int) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onFinishLoad, hasRetriedTimes=$hasRetriedTimes" }
    }

    override fun onWaitForRetry(adId: String, hasRetriedTimes: Int) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onWaitForRetry, hasRetriedTimes=$hasRetriedTimes" }

    }

    override fun onSkipLoadWhenValid(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onSkipLoadWhenValid" }
    }

    override fun onSkipLoadWhenLoading(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onSkipLoadWhenLoading" }
    }

    override fun onSkipLoadWhenClosed(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onSkipLoadWhenClosed" }
    }

    override fun onSkipLoadWhenIntercepted(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onSkipLoadWhenIntercepted" }
    }

    override fun showFailedWhenIntercepted(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]showFailedWhenIntercepted" }
    }

    override fun showFailedWhenIsShowing(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]showFailedWhenIsShowing" }
    }

    override fun showFailedWhenNoActivity(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]showFailedWhenNoActivity" }
    }

    override fun showFailedWhenAdNotValid(adId: String, loading: Boolean, cacheValid: Boolean, hasAd: Boolean) {
        // Logs the three flags the caller passes in.
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]showFailedWhenAdNotValid: loading=$loading, cacheValid=$cacheValid, hasAd=$hasAd" }
    }

    override fun onSkipShowWhenCoolingDown(adId: String, cd: Long, timeDiff: Long) {
        // Both numbers are logged as given; no unit is applied or converted here.
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onSkipShowWhenCoolingDown: cd=$cd, timeDiff=$timeDiff" }
    }

    override fun onAdLoaded(adId: String, takeTimeMs: Long, isRetry: Boolean) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdLoaded, takeTimeMs=$takeTimeMs, isRetry=$isRetry" }
    }

    override fun onAdImpression(adId: String, cacheSeconds: Int) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdImpression, cacheSeconds=$cacheSeconds" }
    }

    override fun onPaidEvent(adId: String, adNetwork: String, adValueInfo: AdValueInfo) {
        // The paid value goes into the message through its own toString.
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]adNetwork: $adNetwork, onPaidEvent: $adValueInfo" }
    }

    override fun onUserEarnedReward(adId: String, adEarnedReward: AdEarnedReward) {
        // AdEarnedReward is a data class, so this prints as "AdEarnedReward(type=coin, amount=5)".
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onUserEarnedReward: $adEarnedReward" }
    }

    override fun onAdClicked(adId: String) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdClicked" }
    }

    override fun onAdShowedFullScreenContent(adId: String, adType: AdEvent) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdShowedFullScreenContent" }
    }

    override fun onAdDismissedFullScreenContent(adId: String, adType: AdEvent) {
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdDismissedFullScreenContent" }
    }

    override fun onAdFailedToLoad(adId: String, errorInfo: AdLoadErrorInfo, isRetry: Boolean) {
        // AdLoadErrorInfo is a data class, so a failure appears as "AdLoadErrorInfo(code=3,
        // message=No fill), isRetry=false".
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdFailedToLoad, $errorInfo, isRetry=$isRetry" }
    }


    override fun onAdFailedToShowFullScreenContent(
        adId: String,
        adShowErrorInfo: AdShowErrorInfo,
    ) {
        // The error info goes into the message through its own toString.
        SynerixAd.logger.debugLog { "[${adId.decorateAdId()}]onAdFailedToShowFullScreenContent, $adShowErrorInfo" }
    }
}
