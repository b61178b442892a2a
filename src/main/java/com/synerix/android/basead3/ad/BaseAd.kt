/*
 * Shared state for a single ad: the platform object, its load time and a showing flag that
 * subclasses toggle around display. It counts as valid only while an object is held and the
 * subclass check passes; destroy drops the object and logs.
 */
package com.synerix.android.basead3.ad

import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.util.GroupAdAnalysisListener

abstract class BaseAd<T>(val info: AdEntityInfo, val platform: AdPlatformImpl) : AdInstance {

    val adId: String
        get() = info.adId

    val tracker: GroupAdAnalysisListener
        get() = SynerixAd.eventDispatcher

    open val expireMillis: Long = 0
    private var showing: Boolean = false
    var loadTime = 0L
    var adObject: T? = null

    open fun needsReload(): Boolean {
        return false
    }

    open fun checkValid(): Boolean = true

    /**
     * Clears showing and records the load timestamp before storing the new object.
     */
    open fun onLoaded(ad: T) {
        showing = false
        loadTime = System.currentTimeMillis()
        adObject = ad
    }

    open fun onLoadStart() {

    }

    open fun onStop() {
        showing = false
    }

    open fun onShowStart() {
        showing = true
    }

    fun isShowing(): Boolean {
        return showing
    }

    fun setShowing(value: Boolean) {
        showing = value
    }

    override fun isValid(): Boolean {
        return adObject != null && checkValid()
    }

    override fun destroy() {
        adObject = null
        SynerixAd.logger.log { this::class.java.simpleName + " destroyed" }
    }

}
