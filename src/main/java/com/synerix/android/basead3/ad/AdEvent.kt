/*
 * The ad formats, used to tell ad types apart in pacing intervals and analysis events.
 */
package com.synerix.android.basead3.ad

/**
 * The kinds of ads the SDK handles.
 */
enum class AdEvent {
    Native,
    Interstitial,
    AppOpen,
    Reward,
    Banner,
}
