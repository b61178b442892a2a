package com.synerix.android.basead3.ad

/** The kind of ad an event is about (minimal copy; the ad area holds the full one). */
enum class AdEvent {
    BANNER, INTERSTITIAL, REWARDED, NATIVE, APP_OPEN
}
