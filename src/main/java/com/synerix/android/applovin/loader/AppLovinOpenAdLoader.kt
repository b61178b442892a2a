/*
 * Loads AppLovin app-open ads through the shared loader base and shows a loaded one when the
 * process returns to the foreground. fetchAd turns the SDK's callback-based load into a flow that
 * emits one success or error and then closes. After a successful load, the ad's listener is
 * switched to this loader, which handles display, click, dismiss and display-failure events. A
 * dismissal or a display failure clears the ad object and starts a fresh load. The loader adds
 * itself as a process lifecycle observer when created and removes itself on the main thread in
 * destroy.
 */
package com.synerix.android.applovin.loader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.synerix.android.applovin.ad.AppLovinAppOpenHelper
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.loader.BaseAdLoader
import com.synerix.android.basead3.loader.RetryStrategy
import com.synerix.android.basead3.util.AdLoadErrorInfo
import com.synerix.android.basead3.util.AdShowErrorInfo
import com.synerix.android.basead3.util.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class AppLovinOpenAdLoader(
    adPlatformImpl: AdPlatformImpl,
    retryStrategy: RetryStrategy
) : BaseAdLoader<MaxAd, AppLovinAppOpenHelper>(adPlatformImpl, retryStrategy),
    MaxAdListener, LifecycleObserver {

    init {
        // The lifecycle library requires observers to be added on the main thread, so construction
        // has to happen there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun createAd(info: AdEntityInfo): AppLovinAppOpenHelper {
        return AppLovinAppOpenHelper(info, this)
    }

    override suspend fun fetchAd(
        info: AdEntityInfo,
        ad: AppLovinAppOpenHelper
    ): Flow<Result2<MaxAd>> = callbackFlow {
        // This temporary listener only captures the load outcome.
        ad.appOpenAd.setListener(object : LoggingAdListener() {
            override fun onAdLoaded(loadedAd: MaxAd?) {
                super.onAdLoaded(loadedAd)
                // A null loaded ad emits nothing, and the flow just closes without a result.
                if (loadedAd != null) {
                    trySend(Result2.Success(loadedAd))
                }
                // Hands later display events to this loader's callbacks. On failure the load
                // listener stays set.
                ad.appOpenAd.setListener(this@AppLovinOpenAdLoader)
                close()
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                // Missing error fields fall back to code -1 and "Unknown error".
                trySend(
                    Result2.Error(
                        AdLoadErrorInfo(
                            code = error?.code ?: -1,
                            message = error?.message ?: "Unknown error"
                        )
                    )
                )
                close()
            }
        })
        ad.appOpenAd.loadAd()
        // Keeps the callbackFlow open until a callback calls close(). The block is empty because
        // there is nothing to unregister.
        awaitClose {}
    }

    override suspend fun destroy() {
        super.destroy()
        // Lifecycle observers must be removed on the main thread, which is why this switches to
        // Main.
        withContext(Dispatchers.Main) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this@AppLovinOpenAdLoader)
        }
    }

    /**
     * Left empty because load results go through the listener installed in fetchAd.
     */
    override fun onAdLoaded(ad: MaxAd?) {
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        ad ?: return
        logger.onAdImpression(ad.adUnitId, 0)
    }

    override fun onAdHidden(ad: MaxAd?) {
        ad ?: return
        // Clearing the object and reloading right away refills the slot for the next foreground.
        getAd(ad.adUnitId)?.let {
            it.adObject = null
            load(it.info)
        }
        logger.onAdDismissedFullScreenContent(ad.adUnitId, AdEvent.AppOpen)
    }

    override fun onAdClicked(ad: MaxAd?) {
        ad ?: return
        logger.onAdClicked(ad.adUnitId)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        ad ?: return
        getAd(ad.adUnitId)?.let {
            it.adObject = null
            load(it.info)
        }
        // A missing error message becomes an empty string here, unlike the load path.
        logger.onAdFailedToShowFullScreenContent(
            ad.adUnitId, AdShowErrorInfo(
                code = error?.code ?: -1,
                message = error?.message ?: ""
            )
        )
    }

    /**
     * Fires on every process transition to started, including the first launch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        SynerixAd.logger.logInfo { "[AppLovinOpenAdLoader] ON_START" }
        // Shows at most one ad: the first flowMap entry whose current value carries data. If none
        // does, nothing happens.
        flowMap.values.firstNotNullOfOrNull {
            it.value.data
        }?.show()
    }
}
