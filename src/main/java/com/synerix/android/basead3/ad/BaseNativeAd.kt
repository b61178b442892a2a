package com.synerix.android.basead3.ad

abstract class BaseNativeAd<T>(info: AdEntityInfo, platform: AdPlatformImpl) : BaseAd<T>(info, platform), RewardedAd {

    override fun expire(millis: Long) {
        super.expire(millis)
    }

    /**
     * Returns true unless the platform reports this native ad ready, in which case it records a
     * not-ready event.
     */
    open fun isBlocked(): Boolean {
        if (platform.isAdReady(adId, AdEvent.Native)) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        }
        return true
    }
}
