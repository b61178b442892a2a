/*
 * Connects AppLovin MAX rewarded ads to the shared loader. fetchAd turns one load request into a
 * Flow built with callbackFlow, where a private listener sends one success or error and then
 * closes the flow. When a load finishes, that listener makes the loader itself the rewarded ad's
 * listener, so display, click, reward and dismissal callbacks reach the loader's overrides and are
 * passed to logger. After a dismissal or a display failure, the loader clears the wrapper's
 * adObject and calls load again, which requests a fresh ad for the same unit.
 */
package com.synerix.android.applovin.loader

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.synerix.android.applovin.ad.AppLovinRewardAdWrapper
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.loader.BaseAdLoader
import com.synerix.android.basead3.loader.RetryStrategy
import com.synerix.android.basead3.util.AdEarnedReward
import com.synerix.android.basead3.util.AdLoadErrorInfo
import com.synerix.android.basead3.util.AdShowErrorInfo
import com.synerix.android.basead3.util.Result2
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class AppLovinRewardAdLoader(
    adPlatformImpl: AdPlatformImpl,
    retryStrategy: RetryStrategy,
) : BaseAdLoader<MaxAd, AppLovinRewardAdWrapper>(
    adPlatformImpl,
    retryStrategy,
), MaxRewardedAdListener {

    /**
     * Load results are handled by RewardAdLoadListener during fetchAd, so the loader's own load
     * callbacks do nothing.
     */
    override fun onAdLoadFailed(p0: String?, p1: MaxError?) {
    }

    override fun onAdLoaded(p0: MaxAd?) {
    }

    override fun onAdDisplayFailed(p0: MaxAd?, p1: MaxError?) {
        if (p0 == null) {
            return
        }
        // Clears the cached ad and starts a new load for the same unit before logging. A null
        // error is logged as code -1 with an empty message.
        getAd(p0.adUnitId)?.apply {
            adObject = null
            load(info)
        }
        logger.onAdFailedToShowFullScreenContent(p0.adUnitId, AdShowErrorInfo(p1?.code ?: -1, p1?.message ?: ""))
    }

    override fun onAdDisplayed(p0: MaxAd?) {
        if (p0 == null) {
            return
        }
        logger.onAdImpression(p0.adUnitId, 0)
    }

    override fun onAdClicked(p0: MaxAd?) {
        if (p0 == null) {
            return
        }
        logger.onAdClicked(p0.adUnitId)
    }

    override fun onAdHidden(p0: MaxAd?) {
        if (p0 == null) {
            return
        }
        // Dismissal reloads the same way as a display failure, logs with AdEvent.Reward, and only
        // then calls resetAd for the unit.
        getAd(p0.adUnitId)?.apply {
            adObject = null
            load(info)
        }
        logger.onAdDismissedFullScreenContent(p0.adUnitId, AdEvent.Reward)
        resetAd(p0.adUnitId)
    }

    override fun onRewardedVideoStarted(p0: MaxAd?) {

    }

    override fun onRewardedVideoCompleted(p0: MaxAd?) {
    }

    override fun onUserRewarded(p0: MaxAd?, p1: MaxReward?) {
        if (p0 == null) {
            return
        }
        // Without a reward object, nothing is stored or logged.
        p1 ?: return
        // Amounts below 1 are raised to 1. For example, amount 0 gives cnt 1 and amount 5 stays 5.
        // The value is stored in the wrapper's requestCount and reported.
        val cnt = p1.amount.coerceAtLeast(1)
        getAd(p0.adUnitId)?.requestCount?.set(cnt)
        logger.onUserEarnedReward(p0.adUnitId, AdEarnedReward(p1.label, cnt))
    }

    override fun createAd(info: AdEntityInfo): AppLovinRewardAdWrapper {
        return AppLovinRewardAdWrapper(info, this)
    }

    override suspend fun fetchAd(
        info: AdEntityInfo,
        wrapper: AppLovinRewardAdWrapper
    ): Flow<Result2<MaxAd>> {
        // The flow stays open until a listener calls close. awaitClose keeps the producer
        // suspended until then.
        return callbackFlow {
            val adId = info.adId
            val listener = RewardAdLoadListener(this, wrapper, adId, this@AppLovinRewardAdLoader)
            // If createRewardedAd returns null, the flow closes without emitting any value.
            wrapper.createRewardedAd(adId)?.apply { setListener(listener); loadAd() } ?: close()

            awaitClose { }
        }
    }

    /**
     * Handles the load result for one fetchAd call and forwards it into that call's flow.
     */
    private class RewardAdLoadListener(
        private val collector: ProducerScope<Result2<MaxAd>>,
        private val wrapper: AppLovinRewardAdWrapper,
        private val adId: String,
        private val loader: AppLovinRewardAdLoader,
    ) : BaseAdLoadListener() {
        override fun onAdLoadFailed(p0: String?, p1: MaxError?) {
            // A null error becomes code -1 with the message "Unknown error", and then the flow is
            // closed so the collector finishes.
            collector.trySend(
                Result2.Error(
                    AdLoadErrorInfo(
                        p1?.code ?: -1,
                        p1?.message ?: "Unknown error"
                    )
                )
            )
            collector.close()
        }

        override fun onAdLoaded(ad: MaxAd?) {
            // A null ad sends nothing, but the listener is still swapped and the flow still
            // closes.
            if (ad != null) {
                SynerixAd.logger.debug {
                    "onAdLoaded(${ad.adUnitId}): format=${ad.format}, " +
                        "networkName=${ad.networkName}, " +
                        "waterfall=${ad.waterfall?.name}, " +
                        "dspName=${ad.dspName}"
                }
                collector.trySend(Result2.Success(ad))
            }
            // Loading is done; display callbacks go to the loader from now on.
            wrapper.createRewardedAd(adId)?.setListener(loader)

            collector.close()
        }
    }
}
