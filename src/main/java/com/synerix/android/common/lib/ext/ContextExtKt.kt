/*
 * Extension helpers for Android Context and Activity: lazily read typed intent extras, open the
 * app's private preferences, read display metrics, get system services, check installed packages,
 * launch activities or URLs, and show toasts. The helpers share no state. openUrl calls
 * isAppInstalled to decide whether to target the store package, and toast shows through the
 * guarded Toast.safetyShow.
 */
package com.synerix.android.common.lib.ext

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat

/**
 * The extra is read on first access, not when the delegate is made, so the property can be
 * declared before the intent is ready. A missing key or a value of another type throws
 * IllegalArgumentException. If T is nullable, a missing key gives null instead.
 */
inline fun <reified T> Activity.extra(key: String): Lazy<T> {
    return lazy {
        val value = this.intent.extras?.get(key)
        if (value is T) value else throw IllegalArgumentException("Couldn't find extra with key \"$key\" from type ${T::class.java.canonicalName}")
    }
}

/**
 * This works like the lookup above, but a missing or mistyped value falls back to default(). The
 * lazy delegate evaluates it once and caches it.
 */
inline fun <reified T> Activity.extra(key: String, crossinline default: () -> T): Lazy<T> {
    return lazy {
        val value = this.intent.extras?.get(key)
        if (value is T) value else default()
    }
}

fun Context.getDefaultPreferences(): SharedPreferences =
    applicationContext.getSharedPreferences("app_default", Context.MODE_PRIVATE)

val Context.notifyMgr: NotificationManagerCompat
    get() = NotificationManagerCompat.from(this)

val Context.screenDensity: Int
    get() = resources.displayMetrics.densityDpi

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.windowMgr: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

/**
 * runCatching turns any failure into false, including a null packageName hitting !! or the package
 * lookup failing.
 */
fun Context.isAppInstalled(packageName: String?): Boolean {
    return runCatching {
        packageManager.getApplicationInfo(packageName!!, 0)
    }.isSuccess
}

/**
 * Only one ContextWrapper layer is unwrapped. A context that is not an Activity at either level
 * counts as not destroyed.
 */
fun Context.isDestroyedActivity(): Boolean {
    val activity =
        this as? Activity ?: (this as? ContextWrapper)?.baseContext as? Activity
    return activity?.isFinishing == true || activity?.isDestroyed == true
}

/**
 * block runs on the intent before launch, so callers can add extras or flags.
 */
inline fun <reified T : Activity> Context.startActivity(
    block: Intent.() -> Unit = {}
) {
    startActivity(Intent(this, T::class.java).also { block(it) })
}

fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        .safetyShow()
}

fun Context?.openPlayStore(packageName: String) =
    openUrl("https://play.google.com/store/apps/details?id=$packageName")

/**
 * A null context returns silently. The first attempt targets the store package when it is
 * installed. If no activity handles that, the code retries with a plain VIEW intent, and a second
 * failure is only printed.
 */
fun Context?.openUrl(url: String) {
    this ?: return
    try {
        this.startActivity(Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(url)
            if (isAppInstalled("com.android.vending")) {
                it.setPackage("com.android.vending")
            }
        })
    } catch (e: ActivityNotFoundException) {
        try {
            this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e1: ActivityNotFoundException) {
            e1.printStackTrace()
        }
    } catch (npe: NullPointerException) {
        npe.printStackTrace()
    }
}
