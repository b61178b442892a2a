/*
 * Contracts for ads and their controllers. Each show reports whether the ad was displayed, and
 * each controller adds loadAd to its format's show. Native ads add rendering into a container, and
 * rewarded ads add request counting and a suspending wait for the load.
 */
package com.synerix.android.basead3.ad

import android.view.ViewGroup

/**
 * One loaded (or loading) ad of a platform.
 */
interface AdInstance {
    fun show(): Boolean
    fun isValid(): Boolean
    fun destroy()
    /**
     * Has an empty default, so ads that never expire need not override it.
     */
    fun expire(millis: Long) {}
}

interface InterstitialAd {
    fun show(): Boolean
}

interface RewardedAd {
    fun show(): Boolean
}

interface BannerAd

interface NativeAd {
    fun show(): Boolean
}

interface AppOpenAd {
    fun show(): Boolean
}

/**
 * The interstitial controller; it takes its show from InterstitialAd.
 */
interface AdController : InterstitialAd {
    fun loadAd()
}

interface AppOpenAdController : AppOpenAd {
    fun loadAd()
}

interface NativeAdController : NativeAd {
    /** Puts the ad, laid out by layoutRes, into container; false when there is nothing to show. */
    fun renderInto(container: ViewGroup, layoutRes: Int): Boolean
    fun loadAd()
}

interface RewardRequestTracker : RewardedAd {
    fun incrementRequest()
    fun takeRequestCount(): Int
    /**
     * Suspends the calling coroutine rather than blocking a thread while it waits.
     */
    suspend fun awaitLoad(timeout: Long)
    fun loadAd()
}

/**
 * Pacing of full-screen ads set by the app.
 */
interface AdCallback {
    /** Least time in milliseconds between two shows of this kind. */
    fun getInterval(adType: AdEvent): Long
}
