/*
 * Gives a banner its view width and height from the implementer, in pixels.
 */
package com.synerix.android.applovin.ad.banner

/**
 * Size in pixels of a banner view; -1 is match-parent.
 */
interface BannerSizeSource {
    val width: Int
    val height: Int
}
