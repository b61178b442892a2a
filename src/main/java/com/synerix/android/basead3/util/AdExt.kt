package com.synerix.android.basead3.util

import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdInfoVersionWrapper
import com.synerix.android.basead3.ad.BaseAd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withTimeout

/**
 * Collects until the flow completes. Otherwise withTimeout cancels after timeout milliseconds and
 * throws TimeoutCancellationException to the caller.
 */
internal suspend inline fun <T> Flow<AdInfoVersionWrapper<out BaseAd<T>>>.waitUntilValid(timeout: Long) =
    withTimeout(timeout) {
        // Items are discarded until a valid one arrives, which ends collection. Upstream exceptions
        // are logged and end collection instead of propagating.
        takeWhile { !it.data.isValid() }
            .catch { SynerixAd.logger.logException(it) { "waitUntilValid catch exception" } }
            .collect { }
    }
