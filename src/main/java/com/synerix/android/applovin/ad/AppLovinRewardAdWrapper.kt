/*
 * Wraps an AppLovin rewarded ad for the shared ad framework. Loading goes to the rewarded loader,
 * and awaitLoad suspends on that loader's flow for this ad id until the ad is valid or the timeout
 * passes. Each reward request bumps a counter and calls the loader's resetAd for this id, and
 * takeRequestCount reads and clears the counter in one step. show checks interception, then a
 * foreground activity, then validity, and only then displays the ad on the main thread.
 */
package com.synerix.android.applovin.ad

import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.synerix.android.appcontext.AppContextHolder
import com.synerix.android.applovin.loader.AppLovinPlatformImpl
import com.synerix.android.applovin.loader.AppLovinRewardAdLoader
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.BaseAd
import com.synerix.android.basead3.ad.RewardRequestTracker
import com.synerix.android.basead3.util.waitUntilValid
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AppLovinRewardAdWrapper(
    info: AdEntityInfo,
    private val adLoader: AppLovinRewardAdLoader
) : BaseAd<MaxAd>(info, adLoader.adPlatformImpl), RewardRequestTracker {

    /**
     * Atomic so that an increment racing with a take is neither lost nor counted twice.
     */
    val requestCount: AtomicInteger = AtomicInteger(0)

    override fun incrementRequest() {
        requestCount.incrementAndGet()
        adLoader.resetAd(adId)
    }

    override fun takeRequestCount(): Int {
        // Returns the count and zeroes it in one step: three increments yield 3 once, then 0.
        return requestCount.getAndSet(0)
    }

    override suspend fun awaitLoad(timeout: Long) {
        if (isValid()) {
            return
        }
        val flow = adLoader.getAdFlow(adId)
        // With no flow for this id the call returns at once without waiting.
        flow?.waitUntilValid(timeout)
    }

    override fun loadAd() {
        adLoader.load(info)
    }

    override fun show(): Boolean {
        // Only the first failing check is reported to the tracker, so the order of the branches
        // decides which failure gets logged.
        if (platform.isAdIntercepted(info.adId, info.adType)) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        } else if (SynerixAd.activity == null) {
            tracker.showFailedWhenNoActivity(adId)
            return false
        } else if (!isValid()) {
            tracker.showFailedWhenAdNotValid(adId, isShowing(), isValid(), adObject != null)
            return false
        } else {
            adObject?.let { ad ->
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showRewardedAd()
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        showRewardedAd()
                    }
                }
            }
        }
        return true
    }

    private fun showRewardedAd() {
        // The SDK instance is looked up by ad id instead of using adObject, and nothing is shown
        // when no activity is current.
        val rewardedAd = createRewardedAd(adId)
        rewardedAd?.showAd()
    }

    fun createRewardedAd(adId: String): MaxRewardedAd? {
        val appContext = AppContextHolder.currentActivity ?: return null
        val rewardedAd = MaxRewardedAd.getInstance(adId, appContext)
        // The current revenue listener is reattached every time an instance is fetched.
        rewardedAd.setRevenueListener(AppLovinPlatformImpl.getCurrentRevenueListener())
        return rewardedAd
    }
}
