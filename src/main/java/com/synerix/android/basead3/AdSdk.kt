package com.synerix.android.basead3

import com.synerix.android.basead3.util.GroupAdAnalysisListener

/**
 * Entry of the ad SDK (minimal copy with the members the start path calls; the ad area holds the
 * full one): the dispatcher every ad event goes through.
 */
object AdSdk {
    val eventDispatcher = GroupAdAnalysisListener()
}
