/*
 * Supplies banner dimensions: width -1 and a fixed 50dp height converted to pixels.
 */
package com.synerix.android.applovin.ad.banner

import android.content.res.Resources

internal object BannerHeightProvider : BannerSizeSource {
    /**
     * Computed once; density 2.75 gives 137 px.
     */
    private val heightPx by lazy {
        (50 * Resources.getSystem().displayMetrics.density).toInt()
    }

    private fun resolveHeight(): Int = heightPx

    override val width: Int
        get() = -1
    override val height: Int
        get() = resolveHeight()
}
