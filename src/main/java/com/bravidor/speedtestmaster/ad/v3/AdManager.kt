/*
 * Starts, stops and shows ads through the SynerixAd SDK. A fixed module maps four placement ids to
 * their ad kinds. initAds builds an AppLovin platform on that module with a revenue listener and
 * initialises the SDK on the main thread. The show methods read the latest loaded ad from the
 * platform, and a missing platform, ad or data turns the chain into null, which "== true" reports
 * as false. Every closing call leads to disableAds, and AdV3Initializer only forwards Java callers
 * here.
 */
package com.bravidor.speedtestmaster.ad.v3

import com.bravidor.speedtestmaster.ad.AdPlacements
import com.synerix.android.applovin.loader.AppLovinPlatformImpl
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.ad.AppAdModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's ads: the placements of [AdPlacements] on the AppLovin platform of the ad SDK.
 */
object AdManager {

    /** What the ad-config generator makes of the annotated placements of [AdPlacements]. */
    private val adModule = AppAdModule(
        listOf(
            AdEntityInfo(AdPlacements.REWARD_AD, "", AdEvent.Reward, true),
            AdEntityInfo(AdPlacements.INTERSTITIAL_AD, "", AdEvent.Interstitial, true),
            AdEntityInfo(AdPlacements.OPEN_APP_AD, "", AdEvent.AppOpen, true),
            AdEntityInfo(AdPlacements.NATIVE_AD, "", AdEvent.Native, true),
        ).associateBy { it.adId }
    )

    /**
     * Starts the ad SDK and preloads every placement; after [disableAds] this starts it again.
     */
    fun initAds() {
        // A new platform is built on each call, so init after close starts from a fresh platform
        // on the same module.
        val platform = AppLovinPlatformImpl(adModule)
        platform.adRevenueListener = AppLovinAdRevenueListener()
        // Main.immediate runs the init inline when already on the main thread and posts it there
        // otherwise; each call makes a new scope that is never cancelled.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            SynerixAd.init(platform, emptyList())
        }
    }

    /** Closes every ad; used when the user is premium. */
    fun disableAds() {
        SynerixAd.close()
    }

    fun removeAds() = disableAds()

    fun onPremiumUnlocked() = disableAds()

    /** Shows the interstitial if one is loaded; false otherwise. */
    fun showInterstitialResultAd(): Boolean =
        SynerixAd.platform?.observeInterstitial(AdPlacements.INTERSTITIAL_AD)?.value?.data?.show() == true

    /**
     * The result of the show is dropped; nothing happens when no interstitial is loaded.
     */
    fun onToolPageClosed() {
        showInterstitialResultAd()
    }

    object AdV3Initializer {
        @JvmStatic
        fun init() = initAds()

        /** Shows the app-open ad if one is loaded; false otherwise. */
        @JvmStatic
        fun tryShowOpenAd(): Boolean =
            SynerixAd.platform?.observeAppOpen(AdPlacements.OPEN_APP_AD)?.value?.data?.show() == true

        @JvmStatic
        fun showInterstitial() {
            showInterstitialResultAd()
        }

        @JvmStatic
        fun removeAds() = AdManager.removeAds()
    }
}
