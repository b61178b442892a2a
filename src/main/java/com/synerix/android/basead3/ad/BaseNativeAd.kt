package com.synerix.android.basead3.ad

abstract class BaseNativeAd<T>(info: AdEntityInfo, platform: AdPlatformImpl) : BaseAd<T>(info, platform), RewardedAd {

    override fun expire(millis: Long) {
        super.expire(millis)
    }

    /**
     * Returns true unless the platform intercepts this native ad, in which case it records an
     * intercepted show.
     */
    open fun isShowAllowed(): Boolean {
        if (platform.isAdIntercepted(adId, AdEvent.Native)) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        }
        return true
    }
}
