/*
 * Base for one ad platform's integration. Subclasses supply loading, readiness detection, release
 * and per-placement observable ad state. init drives startup: it first preloads every configured
 * ad whose type passes the filter, then waits for the platform to be ready, sets readyState and
 * loads the auto-preload ones. Interception checks are delegated to the optional listener.
 */
package com.synerix.android.basead3.ad

import adplatform.PlatformEnum
import adlistener.AdPlatformListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class AdPlatformImpl(val appAdModule: AppAdModule) : AdPlatformListener {

    abstract val platform: PlatformEnum

    var listener: AdPlatformListener? = null
    var callback: AdCallback? = null

    abstract fun release()

    abstract suspend fun close(predicate: (AdEvent) -> Boolean)

    val readyState = MutableStateFlow(false)

    abstract suspend fun initPlatform(filter: (AdEvent) -> Boolean)

    abstract fun preloadAd(info: AdEntityInfo);

    /**
     * Walks adInfoMap twice with the same filter. preloadAd runs at once, but loadAd runs only
     * inside runWhenReady, so no load starts before readiness is signalled; readyState is set
     * before those loads begin.
     */
    suspend fun init(filter: (AdEvent) -> Boolean) {
        val adList = appAdModule.adInfoMap.values
        for (info in adList) {
            if (filter(info.adType)) {
                preloadAd(info)
            }
        }
        this.runWhenReady {
            readyState.value = true
            for (info in adList) {
                if (filter(info.adType) && info.autoPreload) {
                    loadAd(info, false)
                }
            }
        }
    }

    abstract fun runWhenReady(block_: () -> Unit)

    abstract fun loadAd(info: AdEntityInfo, retry: Boolean)

    abstract fun clear()

    abstract fun observeInterstitial(placement: String): StateFlow<AdInfoVersionWrapper<out InterstitialAd>>?

    abstract fun observeRewarded(placement: String): StateFlow<AdInfoVersionWrapper<out RewardedAd>>?

    abstract fun observeBanner(placement: String): StateFlow<AdInfoVersionWrapper<out BannerAd>>?

    abstract fun observeNative(placement: String): StateFlow<AdInfoVersionWrapper<out NativeAd>>?

    abstract fun observeAppOpen(adId: String): StateFlow<AdInfoVersionWrapper<out AppOpenAd>>?

    abstract fun observeRewardedByPlacement(placement: String): StateFlow<AdInfoVersionWrapper<out RewardedAd>>?

    abstract fun observeSplash(placement: String): StateFlow<AdInfoVersionWrapper<out NativeAd>>?

    abstract fun setPlacements(placements: List<String>)

    /**
     * A null listener yields false, so an ad counts as intercepted only when a listener says so.
     */
    override fun isAdIntercepted(adId: String, adType: AdEvent): Boolean {
        return listener?.isAdIntercepted(adId, adType) == true
    }

}
