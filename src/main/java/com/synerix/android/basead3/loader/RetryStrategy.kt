/*
 * Lets a loader plug in its retry policy, given the attempt count and the last load error.
 */
package com.synerix.android.basead3.loader

import com.synerix.android.basead3.util.AdLoadErrorInfo

/**
 * Decides the wait before another load attempt; zero or less gives up.
 */
interface RetryStrategy {
    fun nextDelay(retryCount: Int, error: AdLoadErrorInfo): Long
}
