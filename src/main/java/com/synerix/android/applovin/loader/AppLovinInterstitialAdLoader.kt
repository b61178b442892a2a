/*
 * Loads AppLovin MAX interstitial ads for the base loader and relays their display events. fetchAd
 * wraps each load in a callbackFlow with a one-shot listener that sends one success or error and
 * then closes the flow. After a success, the loader itself becomes the ad's listener, so the
 * MaxAdListener overrides here only see click, display and hide events. A hide or a failed display
 * clears the cached ad object and calls loadAd, so another request starts.
 */
package com.synerix.android.applovin.loader

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.synerix.android.applovin.ad.AppLovinInterstitialHelper
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.loader.BaseAdLoader
import com.synerix.android.basead3.loader.RetryStrategy
import com.synerix.android.basead3.util.AdLoadErrorInfo
import com.synerix.android.basead3.util.AdShowErrorInfo
import com.synerix.android.basead3.util.Result2
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class AppLovinInterstitialAdLoader(
    adPlatformImpl: AdPlatformImpl,
    retryStrategy: RetryStrategy,
) : BaseAdLoader<MaxAd, AppLovinInterstitialHelper>(adPlatformImpl, retryStrategy),
    MaxAdListener {

    override fun onAdClicked(ad: MaxAd?) {
        if (ad == null) return
        logger.onAdClicked(ad.adUnitId)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        if (ad == null) return
        // A failed show leaves the ad unusable, so its adObject is dropped before logging. A null
        // error is logged as code -1 with an empty message.
        getAd(ad.adUnitId)?.apply {
            this.adObject = null
            loadAd()
        }
        logger.onAdFailedToShowFullScreenContent(ad.adUnitId, AdShowErrorInfo(error?.code ?: -1, error?.message.orEmpty()))
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        if (ad == null) return
        logger.onAdImpression(ad.adUnitId, 0)
    }

    override fun onAdHidden(ad: MaxAd?) {
        if (ad == null) return
        // Once the ad is dismissed it cannot be shown again, so adObject is cleared and loadAd
        // starts the next request. An unknown adUnitId skips this step but is still logged.
        getAd(ad.adUnitId)?.apply {
            this.adObject = null
            loadAd()
        }
        logger.onAdDismissedFullScreenContent(ad.adUnitId, AdEvent.Interstitial)
    }

    /**
     * Load results are handled by the per-request listener in fetchAd, so this override and
     * onAdLoadFailed stay empty.
     */
    override fun onAdLoaded(ad: MaxAd?) {
    }

    override fun onAdLoadFailed(p0: String?, error: MaxError?) {
    }

    override fun createAd(info: AdEntityInfo): AppLovinInterstitialHelper {
        return AppLovinInterstitialHelper(info, this)
    }

    override suspend fun fetchAd(
        info: AdEntityInfo,
        helper: AppLovinInterstitialHelper,
    ): Flow<Result2<MaxAd>> {
        // The flow yields at most one value, because each load callback sends and then closes.
        return callbackFlow {
            val listener = object : LoggingAdListener() {
                override fun onAdLoadFailed(p0: String?, error: MaxError?) {
                    trySend(
                        Result2.Error(
                            AdLoadErrorInfo(
                                error?.code ?: -1,
                                error?.message ?: "Unknown error"
                            )
                        )
                    )
                    close()
                }

                override fun onAdLoaded(ad: MaxAd?) {
                    super.onAdLoaded(ad)
                    if (ad != null) {
                        // A null ad sends nothing, so the flow completes with no result.
                        trySend(Result2.Success(ad))
                    }
                    // Later display events go to the loader itself
                    helper.maxInterstitialAd?.setListener(this@AppLovinInterstitialAdLoader)
                    close()
                }
            }
            // With no maxInterstitialAd, the flow is closed at once and emits nothing.
            helper.maxInterstitialAd?.apply { setListener(listener); loadAd() } ?: close()
            // Suspends until a callback calls close, and registers no cleanup.
            awaitClose {

            }
        }
    }

}
