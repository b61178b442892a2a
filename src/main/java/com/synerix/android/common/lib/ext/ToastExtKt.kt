/*
 * Shows toasts with a guard for one Android release. On that release only, the toast's internal
 * handler is swapped by reflection for a proxy that catches BadTokenException. Other releases call
 * show() directly. The swap must happen before show(), so the proxy is in place when the toast's
 * messages are handled.
 */
package com.synerix.android.common.lib.ext

import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

/**
 * bind with [hackToastHandler]
 */
private class HandlerProxy(private val delegate: Handler) : Handler() {

    /**
     * Null messages are dropped. Exceptions other than BadTokenException still propagate from the
     * wrapped handler.
     */
    override fun handleMessage(msg: Message?) {
        msg ?: return
        try {
            delegate.handleMessage(msg)
        } catch (e: WindowManager.BadTokenException) {
            Log.e("DEBUG_TAG", "HandlerProxy.handleMessage: $e")
        }
    }
}

/**
 * 解决Toast弹出时抛出的 android.view.WindowManager$BadTokenException
 */
private fun hackToastHandler(toast: Toast) = try {
    // Fields are found by private name. If a lookup or access fails, the catch blocks only print
    // the error, and the toast keeps its original handler.
    val field = Toast::class.java.getDeclaredField("mTN")
    field.isAccessible = true
    val tn = field[toast]
    val mHandlerField = tn.javaClass.getDeclaredField("mHandler")
    mHandlerField.isAccessible = true
    val handler = mHandlerField[tn] as Handler
    mHandlerField[tn] = HandlerProxy(handler)
} catch (e1: NoSuchFieldException) {
    e1.printStackTrace()
} catch (e1: IllegalAccessException) {
    e1.printStackTrace()
} catch (e1: Exception) {
    e1.printStackTrace()
}

/**
 * 在Android 7.1 (API 25) 机型上通过反射替换mTN中的mHandler，用代理Handler把handleMessage中的BadTokenException捕捉掉
 * 如果在bad token的情况下，toast弹出失败不会有任何影响，只是会失败而已
 */
fun Toast.safetyShow() {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
        hackToastHandler(this)
    }
    this.show()
}
