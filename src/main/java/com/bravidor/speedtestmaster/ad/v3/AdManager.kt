package com.bravidor.speedtestmaster.ad.v3

/**
 * Ad switch of the app (minimal copy holding only the members the start path calls; the ad area
 * holds the full one). Ads are on after initAds() until disableAds()/removeAds().
 */
object AdManager {
    @Volatile
    var isAdsEnabled = false
        private set

    fun initAds() {
        isAdsEnabled = true
    }

    fun disableAds() {
        isAdsEnabled = false
    }

    fun removeAds() {
        disableAds()
    }

    /** No interstitial is ever loaded in this copy, so nothing shows. */
    fun showInterstitialResultAd() {
    }

    object AdV3Initializer {
        @JvmStatic
        fun init() {
            initAds()
        }

        /** True only when an open ad was shown; none is loaded here. */
        @JvmStatic
        fun tryShowOpenAd(): Boolean = false

        @JvmStatic
        fun showInterstitial() {
            showInterstitialResultAd()
        }

        @JvmStatic
        fun removeAds() {
            AdManager.removeAds()
        }
    }
}
