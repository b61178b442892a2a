package com.synerix.android.basead3.loader

import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.AdInfoVersionWrapper
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.ad.BaseAd
import com.synerix.android.basead3.util.GroupAdAnalysisListener
import com.synerix.android.basead3.util.Result2
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps one ad per ad id, each wrapped in a MutableStateFlow. The load methods fill these ads, and
 * the reset methods replace each flow's value with incrementVersion() of the current wrapper.
 */
abstract class BaseAdLoader<A : Any, T : BaseAd<A>>(
    val adPlatformImpl: AdPlatformImpl,
    private val retryStrategy: RetryStrategy
) {
    /**
     * Keyed by adInfo.adId. preload and load insert entries, destroy clears the map, and the other
     * methods only read it or replace values.
     */
    val flowMap: ConcurrentHashMap<String, MutableStateFlow<AdInfoVersionWrapper<T>>> =
        ConcurrentHashMap()

    val logger: GroupAdAnalysisListener
        get() = SynerixAd.eventDispatcher

    abstract fun createAd(adInfo: AdEntityInfo): T

    val maxRetryTimes: Int = 5

    open val loaderName: String = "AdLoader"

    /**
     * If two callers race past the lookup, createAd can run twice, but putIfAbsent keeps only the
     * first flow stored.
     */
    fun preload(adInfo: AdEntityInfo) {
        val adId = adInfo.adId
        flowMap[adId] ?: flowMap.putIfAbsent(
            adId,
            MutableStateFlow(AdInfoVersionWrapper(createAd(adInfo)))
        )

    }

    fun getAd(adId: String): T? {
        return getAdFlow(adId)?.value?.data
    }

    fun getAdFlow(adId: String): MutableStateFlow<AdInfoVersionWrapper<T>>? =
        flowMap[adId]

    /**
     * Each ad is destroyed before its wrapper's version is incremented, so the new value is
     * published after destroy() has run.
     */
    fun destroyAll() {
        flowMap.forEach {
            it.value.value.data.destroy()
            it.value.value = it.value.value.incrementVersion()
        }
    }

    /**
     * closed is set before clearing, so any load call that starts afterwards returns at its first
     * check.
     */
    open suspend fun destroy() {
        closed = true
        destroyAll()
        flowMap.clear()
        SynerixAd.logger.debug { "${javaClass.simpleName} Closed" }
    }

    fun resetAd(adId: String) {
        getAdFlow(adId)?.let {
            it.value = it.value.incrementVersion()
        }
    }

    fun resetAll() {
        flowMap.forEach {
            it.value.value = it.value.value.incrementVersion()
        }
    }

    // Set once the loader has been destroyed; further loads are rejected.
    protected var closed: Boolean = false

    val isClosed: Boolean
        get() = closed

    /**
     * The checks run in this order: closed, intercepted, showing, then valid. For example, with
     * mandatory = true a valid ad is still reloaded, but an ad that is showing never is.
     */
    fun load(adInfo: AdEntityInfo, mandatory: Boolean = false) {
        val adId = adInfo.adId
        if (closed) {
            logger.onSkipLoadWhenClosed(adId)
            return
        }
        if (adPlatformImpl.isAdIntercepted(adId, adInfo.adType)) {
            logger.onSkipLoadWhenIntercepted(adId)
            return
        }
        val adFlow = flowMap.getOrPut(adId) {
            MutableStateFlow(AdInfoVersionWrapper(createAd(adInfo)))
        }
        val ad = adFlow.value.data
        if (ad.isShowing()) {
            logger.onSkipLoadWhenLoading(adId)
            return
        }
        if (!mandatory && ad.isValid()) {
            logger.onSkipLoadWhenValid(adId)
            return
        }
        // The coroutine runs in GlobalScope, so destroy does not cancel a load that is already
        // running.
        GlobalScope.launch(Dispatchers.Default) {
            var startTime = System.currentTimeMillis()
            ad.onShowStart()
            // When needsReload() is true, the first attempt waits expireMillis before fetching.
            if (ad.needsReload()) {
                delay(ad.expireMillis)
            }
            var retryCount = 0
            // retryCount goes from 0 to 4, which allows at most maxRetryTimes = 5 fetch attempts.
            while (retryCount < maxRetryTimes) {
                // Stays non-positive unless a failure asks for another attempt.
                var finalRetryMillis = -1L
                val isRetry = retryCount > 0
                logger.onAdLoadStart(adId, isRetry)
                fetchAd(adInfo, ad).collect {
                    val cost = System.currentTimeMillis() - startTime
                    when (it) {
                        is Result2.Error -> {
                            logger.onAdFailedToLoad(adId, it.errorInfo, isRetry)
                            ad.onLoadStart()
                            resetAd(adId)
                            // The strategy's delay decides what happens next. A value of zero or
                            // less ends the loop after this attempt, and a positive value
                            // schedules another attempt.
                            val nextDelay = retryStrategy.nextDelay(retryCount, it.errorInfo)
                            finalRetryMillis = nextDelay
                        }
                        is Result2.Success -> {
                            val value = it.data
                            logger.onAdLoaded(adId, cost, isRetry)
                            ad.onLoaded(value)
                            resetAd(adId)
                            finalRetryMillis = -1L
                        }
                    }
                }
                // Example: an Error with nextDelay 2000 waits 2 s and makes retryCount 1, so the
                // next start is logged with isRetry true. A Success, or a flow that emits nothing,
                // leaves -1 and finishes the load.
                if (finalRetryMillis <= 0) {
                    logger.onFinishLoad(adId, retryCount)
                    ad.onStop()
                    return@launch
                } else {
                    logger.onWaitForRetry(adId, retryCount)
                    delay(finalRetryMillis)
                    retryCount += 1
                }
            }
            // Reached only when all five attempts asked for a retry, and in that case onFinishLoad
            // is not logged.
            ad.onStop()
        }
    }

    abstract suspend fun fetchAd(inputInfo: AdEntityInfo, adData: T): Flow<Result2<A>>
}
