/*
 * Adapts the AppLovin MAX SDK to the shared ad platform interface by sending each of four ad types
 * (rewarded, interstitial, app open, native) to its own loader. Each loader is created lazily on
 * first use and gets this object twice, as platform and as retry strategy. Callers observe ads
 * through StateFlows that the loaders expose by ad id. Banner and splash observation return null.
 * runWhenReady must complete SDK initialization before the success callback runs.
 */
package com.synerix.android.applovin.loader

import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.synerix.android.appcontext.AppContextHolder
import com.synerix.android.applovin.ad.AppLovinRewardAdWrapper
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.ad.AdInfoVersionWrapper
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.ad.AppAdModule
import com.synerix.android.basead3.ad.AppOpenAd
import com.synerix.android.basead3.ad.InterstitialAd
import com.synerix.android.basead3.ad.NativeAd
import com.synerix.android.basead3.ad.RewardedAd as RewardAd
import com.synerix.android.basead3.loader.RetryStrategy
import com.synerix.android.basead3.util.AdLoadErrorInfo
import adplatform.PlatformEnum as AdPlatformType
import kotlinx.coroutines.flow.StateFlow

internal class AppLovinPlatformImpl(
    appAdModule: AppAdModule,
) : AdPlatformImpl(appAdModule), RetryStrategy {

    companion object {
        private fun onSdkInitialized(
            onSuccess: () -> Unit,
            configuration: AppLovinSdkConfiguration
        ) {
            SynerixAd.logger.log { "AppLovin onSdkInitialized: countryCode=\"${configuration.countryCode}\"" }
            onSuccess()
        }

        /**
         * Returns null unless the global SynerixAd.platform is an AppLovinPlatformImpl, so code
         * without a reference to this instance can still reach the listener set on the active one.
         */
        fun getCurrentRevenueListener(): MaxAdRevenueListener? {
            val impl = (SynerixAd.platform as? AppLovinPlatformImpl) ?: return null
            return impl.adRevenueListener
        }
    }

    /**
     * Public and mutable, so it is set from outside; the companion reads it, and null means no
     * listener.
     */
    var adRevenueListener: MaxAdRevenueListener? = null

    /**
     * Each lazy holder defers building its loader until the first .value access, so an ad type
     * that is never loaded costs nothing until something touches it.
     */
    private val rewardAdLoader = lazy {
        AppLovinRewardAdLoader(this, this)
    }
    private val interstitialAdLoader = lazy {
        AppLovinInterstitialAdLoader(this, this)
    }
    private val appOpenAdLoader = lazy {
        AppLovinOpenAdLoader(this, this)
    }
    private val nativeAdLoader = lazy {
        AppLovinNativeAdLoader(this, this)
    }

    override fun setPlacements(ids: List<String>) {
    }

    override fun clear() {

    }

    override suspend fun initPlatform(filter: (AdEvent) -> Boolean) = init(filter)

    override fun observeBanner(placement: String) = null

    override fun observeSplash(placement: String) = null

    override val platform: AdPlatformType
        get() = AdPlatformType.AppLovin

    /**
     * Returns the same value whatever the retry count or error.
     */
    override fun nextDelay(
        retryCount: Int,
        errorInfo: AdLoadErrorInfo,
    ): Long {
        return -1L
    }

    /**
     * The nullable cast lets a null result from getAdFlow pass through as null instead of failing.
     */
    override fun observeInterstitial(adId: String) =
        interstitialAdLoader.value.getAdFlow(adId) as StateFlow<AdInfoVersionWrapper<out InterstitialAd>>?

    override fun observeNative(adId: String) =
        nativeAdLoader.value.getAdFlow(adId) as StateFlow<AdInfoVersionWrapper<out NativeAd>>?

    override fun observeAppOpen(adId: String) =
        appOpenAdLoader.value.getAdFlow(adId) as StateFlow<AdInfoVersionWrapper<out AppOpenAd>>?

    override fun observeRewarded(adId: String) =
        rewardAdLoader.value.getAdFlow(adId) as StateFlow<AdInfoVersionWrapper<out RewardAd>>?

    /**
     * Returns null when no rewarded flow has a matching placement. Flows whose data is null or
     * not an AppLovinRewardAdWrapper are skipped.
     */
    override fun observeRewardedByPlacement(placement: String) =
        rewardAdLoader.value.flowMap.values.firstOrNull {
            // The first matching flow in the map's iteration order wins; for example, with
            // placement "home", a flow whose wrapper info.placement is "home" is returned, and one
            // whose data is null is skipped.
            val ad = (it.value.data as? AppLovinRewardAdWrapper)
            ad?.info?.placement == placement
        } as StateFlow<AdInfoVersionWrapper<out RewardAd>>?

    override fun release() {
        // Reading .value on a loader not yet created builds it first, so release instantiates all
        // four loaders before destroying them.
        interstitialAdLoader.value.destroyAll()
        appOpenAdLoader.value.destroyAll()
        rewardAdLoader.value.destroyAll()
        nativeAdLoader.value.destroyAll()
    }

    override suspend fun close(
        predicate: (AdEvent) -> Boolean,
    ) {
        // Each ad type is tested on its own, so one call can destroy several loaders; for example,
        // { it == AdEvent.Reward } destroys only the rewarded loader.
        if (predicate(AdEvent.Interstitial)) {
            interstitialAdLoader.value.destroy()
        }
        if (predicate(AdEvent.AppOpen)) {
            appOpenAdLoader.value.destroy()
        }
        if (predicate(AdEvent.Reward)) {
            rewardAdLoader.value.destroy()
        }
        if (predicate(AdEvent.Native)) {
            nativeAdLoader.value.destroy()
        }
    }

    override fun preloadAd(adEntityInfo: AdEntityInfo) {
        // Any ad type other than these four falls to else and is ignored; the matching loader is
        // created on its first preload.
        when (adEntityInfo.adType) {
            AdEvent.Reward -> {
                rewardAdLoader.value.preload(adEntityInfo)
            }

            AdEvent.Interstitial -> {
                interstitialAdLoader.value.preload(adEntityInfo)
            }

            AdEvent.AppOpen -> {
                appOpenAdLoader.value.preload(adEntityInfo)
            }

            AdEvent.Native -> {
                nativeAdLoader.value.preload(adEntityInfo)
            }

            else -> Unit
        }
    }

    override fun runWhenReady(
        onSuccess: () -> Unit,
    ) {
        // The init callback logs the country code before invoking onSuccess, so onSuccess runs
        // only after the SDK reports initialization.
        val sdk = AppLovinSdk.getInstance(AppContextHolder.appContext)
        // Need to set mediationProvider to "max"
        sdk.setMediationProvider(AppLovinMediationProvider.MAX)
        sdk.initializeSdk {
            onSdkInitialized(onSuccess, it)
        }

    }

    override fun loadAd(
        adEntityInfo: AdEntityInfo,
        fromPlacementsReceived: Boolean,
    ) {
        // Uses the same dispatch as preloadAd, and fromPlacementsReceived is passed to the loader
        // unchanged.
        when (adEntityInfo.adType) {
            AdEvent.Reward -> {
                rewardAdLoader.value.load(adEntityInfo, fromPlacementsReceived)
            }

            AdEvent.Interstitial -> {
                interstitialAdLoader.value.load(adEntityInfo, fromPlacementsReceived)
            }

            AdEvent.AppOpen -> {
                appOpenAdLoader.value.load(adEntityInfo, fromPlacementsReceived)
            }

            AdEvent.Native -> {
                nativeAdLoader.value.load(adEntityInfo, fromPlacementsReceived)
            }

            else -> Unit
        }
    }
}
