/*
 * A rewarded-ad listener base for loaders. Load callbacks come from LoggingAdListener, while video
 * start, completion and reward are no-ops, so subclasses override only what loading needs.
 */
package com.synerix.android.applovin.loader

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

/**
 * A rewarded-ad listener for loading only: the display and reward callbacks do nothing.
 */
abstract class BaseAdLoadListener : LoggingAdListener(), MaxRewardedAdListener {
    override fun onRewardedVideoStarted(ad: MaxAd?) = Unit
    override fun onRewardedVideoCompleted(ad: MaxAd?) = Unit
    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) = Unit
}
