/*
 * A FrameLayout holding one AppLovin banner view for the banner placement. The host page must
 * forward its pause, resume and destroy to the matching methods.
 */
package com.bravidor.speedtestmaster.ad.v3.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bravidor.speedtestmaster.ad.AdPlacements
import com.synerix.android.applovin.ad.AppLovinBannerHelper

/**
 * Holds the banner of [AdPlacements.BANNER_AD]; the banner loads once the ad SDK is ready and
 * shows when filled.
 */
class BannerAdContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val helper = AppLovinBannerHelper()

    init {
        // createView may give null, which leaves the container empty.
        helper.createView(context, AdPlacements.BANNER_AD)?.let { addView(it) }
    }

    /** Stops refreshing while the page is in the background. */
    fun pause() = helper.pauseRefresh()

    fun resume() = helper.resumeRefresh()

    fun destroy() {
        // The helper's scope is cancelled before its view is removed.
        helper.cancelScope()
        removeAllViews()
    }
}
