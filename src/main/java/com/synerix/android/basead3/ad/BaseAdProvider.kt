/*
 * Base for providers that build and host an ad view for a placement, with subclasses supplying the
 * view and refresh pause and resume. It keeps an optional event listener, an initialized flag set
 * by callers, and a main-thread coroutine scope. After cancelScope, that scope cannot run new
 * work.
 */
package com.synerix.android.basead3.ad

import android.content.Context
import android.view.View
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.util.GroupAdAnalysisListener
import adplatform.PlatformEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseAdProvider(private val platformEnum: PlatformEnum) {
    var eventListener: AdEventListener? = null
    private var initialized = false
    val scope: CoroutineScope = MainScope()

    fun isInitialized() = initialized
    fun setInitialized(value: Boolean) {
        initialized = value
    }

    open fun cancelScope() {
        scope.cancel()
    }

    /**
     * Read from SynerixAd on each access, so it is null until a platform is set there.
     */
    val adPlatform: AdPlatformImpl?
        get() = SynerixAd.platform

    val tracker: GroupAdAnalysisListener
        get() = SynerixAd.eventDispatcher

    abstract val view: View?

    abstract fun pauseRefresh()
    abstract fun resumeRefresh()
    abstract fun createView(act: Context, placement: String): View?
}
