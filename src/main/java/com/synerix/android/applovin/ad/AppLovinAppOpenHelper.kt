/*
 * Wraps one AppLovin app-open ad unit so the shared ad base can load it through the app-open
 * loader and show it when asked. The MaxAppOpenAd is built on first access with the current
 * revenue listener attached, and show() then passes three gates in turn: interception, SDK
 * initialization and ad readiness.
 */
package com.synerix.android.applovin.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.synerix.android.appcontext.AppContextHolder
import com.synerix.android.applovin.loader.AppLovinOpenAdLoader
import com.synerix.android.applovin.loader.AppLovinPlatformImpl
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AppOpenAdController
import com.synerix.android.basead3.ad.BaseAd

internal class AppLovinAppOpenHelper(
    info: AdEntityInfo,
    private val adLoader: AppLovinOpenAdLoader,
) : BaseAd<MaxAd>(info, adLoader.adPlatformImpl), AppOpenAdController {

    /**
     * Built once on first read of appOpenAd, using the application context, so the revenue
     * listener attached is whichever was current at that first read.
     */
    private val appOpenAdLazy = lazy {
        MaxAppOpenAd(info.adId, AppContextHolder.appContext).apply {
            setRevenueListener(AppLovinPlatformImpl.getCurrentRevenueListener())
        }
    }
    val appOpenAd: MaxAppOpenAd
        get() = appOpenAdLazy.value

    override fun loadAd() {
        adLoader.load(info)  // 加载Ad
    }

    /**
     * Any failed gate returns false without showing; only the interception gate also reports to
     * the tracker.
     */
    override fun show(): Boolean {
        // 检查广告是否被屏蔽
        if (platform.isAdIntercepted(info.adId, info.adType)) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        }
        if (!AppLovinSdk.getInstance(AppContextHolder.appContext).isInitialized) {
            return false
        }
        if (!appOpenAd.isReady) {
            return false
        }
        appOpenAd.showAd()
        return true
    }
}
