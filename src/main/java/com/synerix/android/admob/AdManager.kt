/*
 * One process-wide, mutable map from scene id to AdDecoration. HashMap does no locking of its own.
 */
package com.synerix.android.admob

import com.synerix.android.admob.ad.AdDecoration

/**
 * AdMob ads of the app, registered under the id of the scene that shows them.
 */
object AdManager {
    val registry: MutableMap<String, AdDecoration> = HashMap()
}
