/*
 * Singleton entry point that wires an ad platform into the app. init registers the lifecycle
 * callbacks, stores and initialises the platform, and adds analytics listeners to a shared
 * dispatcher, while a flag makes repeat calls return early. close later unregisters the callbacks,
 * closes the platform and resets the flag, so init can run again.
 */
package com.synerix.android.basead3

import android.app.Activity
import android.app.Application
import com.synerix.android.appcontext.AppContextHolder
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.ad.AdPlatformImpl
import com.synerix.android.basead3.util.AdAnalysisListener
import com.synerix.android.basead3.util.AdAnalysisLogger
import com.synerix.android.basead3.util.GroupAdAnalysisListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object SynerixAd {

    const val TAG = "SynerixAd"

    var platform: AdPlatformImpl? = null

    private val application: Application?
        get() = AppContextHolder.appContext as? Application

    val logger = AdLogger(TAG)

    /**
     * The same lazy instance is used for both register and unregister, so that unregistering
     * removes exactly what init added.
     */
    private val activityCallbacks by lazy {
        ActivityCallbacks()
    }

    /**
     * 统计广告事件
     */
    val eventDispatcher = GroupAdAnalysisListener()

    private var initialized = false

    /**
     * 当前页面activity
     */
    val activity: Activity?
        get() = activityCallbacks.currentActivity

    /**
     * 注销页面生命周期回调并关闭当前广告平台
     *
     * @param predicate 传给广告平台的过滤条件
     */
    fun close(predicate: (adEvent: AdEvent) -> Boolean = { true }) {
        // A new main-thread coroutine is started, so close returns before the platform has
        // actually been closed.
        CoroutineScope(Dispatchers.Main).launch {
            doClose(predicate)
        }

    }

    private suspend fun doClose(predicate: (adEvent: AdEvent) -> Boolean) {
        application?.unregisterActivityLifecycleCallbacks(activityCallbacks)
        platform?.close(predicate)
        initialized = false
        platform = null
    }

    suspend fun init(
        platform: AdPlatformImpl,
        adEventListeners: List<AdAnalysisListener>,
        predicate: (adEvent: AdEvent) -> Boolean = { true }
    ) {
        // Only the first call after start-up or after a completed close does any work.
        if (initialized) return
        eventDispatcher.addListener(AdAnalysisLogger())
        application?.registerActivityLifecycleCallbacks(activityCallbacks)
        // The platform is stored before its init runs, so activity creations that happen during
        // init can already clear it.
        this.platform = platform
        platform.init(predicate)
        adEventListeners.forEach {
            eventDispatcher.addListener(it)
        }
        initialized = true
    }

    /**
     * 主动设置当前广告平台
     */
    fun changePlatform(targetPlatform: AdPlatformImpl) {
        // This only swaps the reference: the new platform is not initialised and the old one is
        // not closed.
        platform = targetPlatform
    }

}
