/*
 * Full-screen ad base whose show runs guard checks in order, then hands the held object to the
 * subclass's display on the main thread.
 */
package com.synerix.android.basead3.ad

import android.app.Activity
import android.os.Looper
import com.synerix.android.basead3.SynerixAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseFullScreenAd<T>(info: AdEntityInfo, platform: AdPlatformImpl) : BaseAd<T>(info, platform) {
    abstract fun display(activity: Activity, it: T)
    abstract fun isOverlayBlocked(): Boolean

    /**
     * Each failed guard reports its reason to the tracker and returns false without displaying;
     * platform interception and an overlay block both report as intercepted.
     */
    override fun show(): Boolean {

        if (platform.isAdIntercepted(info.adId, info.adType)) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        }

        if (isOverlayBlocked()) {
            tracker.showFailedWhenIntercepted(adId)
            return false
        }

        val ctx = SynerixAd.activity ?: run {
            tracker.showFailedWhenNoActivity(adId)
            return false
        }

        if (!isValid()) {
            tracker.showFailedWhenAdNotValid(adId, isShowing(), checkValid(), adObject != null)
            return false
        }

        // Off the main looper, display runs later on Dispatchers.Main, so true means dispatched,
        // not yet shown.
        this.adObject?.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                display(ctx, it)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    display(ctx, it)
                }
            }
        }
        return true
    }
}
