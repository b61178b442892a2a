/*
 * Holds one ad unit's id, placement, type and auto-preload flag.
 */
package com.synerix.android.basead3.ad

data class AdEntityInfo(
    val adId: String,
    val placement: String,
    val adType: AdEvent,
    val autoPreload: Boolean,
)
