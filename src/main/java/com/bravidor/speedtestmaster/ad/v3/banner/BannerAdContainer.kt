package com.bravidor.speedtestmaster.ad.v3.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the banner ad of a screen (minimal copy with the members the start path calls; the ad
 * area holds the full one). No banner is loaded here, so it stays empty.
 */
class BannerAdContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun pause() {
    }

    fun resume() {
    }

    fun destroy() {
        removeAllViews()
    }
}
