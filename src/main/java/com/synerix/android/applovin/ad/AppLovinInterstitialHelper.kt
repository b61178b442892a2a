/*
 * Wraps one AppLovin interstitial ad unit for the shared ad base: loading goes through the
 * interstitial loader, and show() checks interception, then a cool-down interval from the platform
 * callback, before showing. The MaxInterstitialAd needs the current activity and is created
 * lazily.
 */
package com.synerix.android.applovin.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.synerix.android.appcontext.AppContextHolder
import com.synerix.android.applovin.loader.AppLovinInterstitialAdLoader
import com.synerix.android.applovin.loader.AppLovinPlatformImpl
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent as AdType
import com.synerix.android.basead3.ad.BaseAd
import com.synerix.android.basead3.ad.AdController

internal class AppLovinInterstitialHelper(
    info: AdEntityInfo,
    private val adLoader: AppLovinInterstitialAdLoader,
) : BaseAd<MaxAd>(info, adLoader.adPlatformImpl), AdController {

    /**
     * Epoch millis of the last show, which the cool-down check measures against.
     */
    private var lastShownTime = 0L
    private var interstitialAd: MaxInterstitialAd? = null
    private val adLazy = lazy {
        interstitialAd ?: (AppContextHolder.currentActivity?.let {
            MaxInterstitialAd(info.adId, it)
        })?.apply {
            interstitialAd = this
            // 收益回调
            setRevenueListener(AppLovinPlatformImpl.getCurrentRevenueListener())
        }
    }
    val maxInterstitialAd: MaxInterstitialAd?
        get() = adLazy.value

    override fun loadAd() = adLoader.load(info)

    override fun show(): Boolean {
        // 检查广告是否被屏蔽
        if (platform.isAdIntercepted(info.adId, info.adType)) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        }

        val interval = adLoader.adPlatformImpl.callback?.getInterval(AdType.Interstitial) ?: 0L
        val now = System.currentTimeMillis()
        // Example: interval 30000, last show at 100000 and now 120000 give 20000 < 30000, so the
        // show is skipped and logged; with no callback the interval is 0.
        if (now - lastShownTime < interval) {
            adLoader.logger.onSkipShowWhenCoolingDown(adId, interval, now - lastShownTime)
            return false
        }
        // showAd returns Unit, so apply records the time whenever an ad object exists; a null ad
        // returns false.
        maxInterstitialAd?.showAd()?.apply {
            lastShownTime = System.currentTimeMillis()
        } ?: return false
        return true
    }
}
