package com.synerix.android.basead3

import com.synerix.android.basead3.ad.AdInfoVersionWrapper
import kotlinx.coroutines.flow.StateFlow

/**
 * Access to the running ad platform (minimal copy with the members the start path calls; the ad
 * area holds the full one). No platform runs here.
 */
object BaseAd {
    interface Platform {
        fun observeRewarded(placement: String): StateFlow<AdInfoVersionWrapper<out Any>>?
    }

    private var platform: Platform? = null

    @JvmStatic
    fun getPlatform(): Platform? = platform
}
