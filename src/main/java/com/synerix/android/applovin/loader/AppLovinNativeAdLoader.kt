/*
 * Loads AppLovin MAX native ads for the base loader through each wrapper's nativeLoader. fetchAd
 * installs a per-request listener that sends one success or error into a callbackFlow and then
 * closes it. After a success, the nativeLoader's listener is swapped for a shared listener,
 * created lazily, that logs clicks and destroys the wrapper whose ad expired.
 */
package com.synerix.android.applovin.loader

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.synerix.android.applovin.ad.AppLovinNativeAdWrapper
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.loader.BaseAdLoader
import com.synerix.android.basead3.loader.RetryStrategy
import com.synerix.android.basead3.util.AdLoadErrorInfo
import com.synerix.android.basead3.util.Result2
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class AppLovinNativeAdLoader(
    adPlatformImpl: AdPlatformImpl,
    retryStrategy: RetryStrategy,
) : BaseAdLoader<MaxAd, AppLovinNativeAdWrapper>(adPlatformImpl, retryStrategy) {

    /**
     * One instance is created per loader and reused for every wrapper. Events are matched back to
     * their wrapper by adUnitId.
     */
    private val nativeListener by lazy {
        object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd?) {
                if (ad == null) return
                logger.onAdClicked(ad.adUnitId)
            }

            override fun onNativeAdExpired(ad: MaxAd?) {
                if (ad == null) return
                // An unknown adUnitId makes getAd return null, so nothing is destroyed.
                getAd(ad.adUnitId)?.destroy()
            }
        }
    }

    override fun createAd(info: AdEntityInfo): AppLovinNativeAdWrapper {
        return AppLovinNativeAdWrapper(info, this)
    }

    override suspend fun fetchAd(
        info: AdEntityInfo,
        wrapper: AppLovinNativeAdWrapper
    ): Flow<Result2<MaxAd>> = callbackFlow {
        val listener = object : MaxNativeAdListener() {
            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                // A null error becomes code -1 with "Unknown error".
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

            override fun onNativeAdLoaded(nativeAdview: MaxNativeAdView?, ad: MaxAd?) {
                if (ad != null) {
                    SynerixAd.logger.debug {
                        "onAdLoaded(${ad.adUnitId}): format=${ad.format}, networkName=${ad.networkName}, waterfall=${ad.waterfall?.name}, dspName=${ad.dspName}"
                    }
                    trySend(Result2.Success(ad))
                    // Later click and expiry events go to the shared listener
                    wrapper.nativeLoader.setNativeAdListener(nativeListener)
                }
                // Closing even when ad is null ends the flow without a value.
                close()
            }
        }
        // The listener is set before loadAd so that the load callback reaches it.
        wrapper.nativeLoader.setNativeAdListener(listener)
        wrapper.nativeLoader.loadAd()
        // Keeps the flow open until one of the callbacks closes it. No cleanup runs on close.
        awaitClose {

        }
    }

}
