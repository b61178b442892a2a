/*
 * Lifecycle callback that SynerixAd registers during init; its only non-empty hook clears the
 * current ad platform, and the current activity it exposes comes from AppContextHolder rather than
 * being tracked here.
 */
package com.synerix.android.basead3

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.synerix.android.appcontext.AppContextHolder

class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * 当前页面activity
     */
    val currentActivity: Activity?
        get() = AppContextHolder.currentActivity

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // This runs on every activity creation, not just the first, and does nothing while no
        // platform is set, such as before init or after close.
        SynerixAd.platform?.clear()
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }


    override fun onActivityDestroyed(activity: Activity) {
    }

}
