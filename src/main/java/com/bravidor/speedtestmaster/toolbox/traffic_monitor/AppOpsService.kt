/*
 * Obtains usage-access permission and reports the outcome through an AccessCheckCallback. start
 * registers this object on the given lifecycle and then either reports success at once or opens
 * the usage-access settings screen. Each later resume checks access again and reports success or
 * failure, so returning from settings delivers the result. Destroying the lifecycle calls release,
 * which unregisters the observer and drops the stored context and callback.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bravidor.speedtestmaster.http.AccessCheckCallback

class AppOpsService : DefaultLifecycleObserver {

    private var context: Context? = null
    private var lifecycle: Lifecycle? = null
    private var callback: AccessCheckCallback? = null

    private fun openUsageAccessSettings(context: Context) {
        try {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply {
                // This flag lets the screen be started from a context that is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Throwable) {
            // Failing to open the settings screen is ignored
        }
    }

    fun release() {
        lifecycle?.removeObserver(this)
        lifecycle = null
        context = null
        callback = null
    }

    fun hasUsageAccess(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) ?: return false
        // Any failure during the check, including a failed cast, yields false instead of throwing.
        return runCatching {
            (appOpsManager as AppOpsManager).run {
                // Both branches check the usage-stats op for this app's own uid and package. Only
                // MODE_ALLOWED counts as granted, so MODE_DEFAULT reads as denied.
                val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    unsafeCheckOpNoThrow(
                        "android:get_usage_stats",
                        android.os.Process.myUid(),
                        context.packageName
                    )
                } else {
                    @Suppress("DEPRECATION")
                    checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.packageName)
                }
                return@run mode == AppOpsManager.MODE_ALLOWED
            }
        }.getOrDefault(false)
    }

    fun start(context: Context, lifecycle: Lifecycle, callback: AccessCheckCallback) {
        this.context = context
        // Adding an observer to a lifecycle that is already resumed dispatches onResume to it
        // right away. In that case the callback can hear success both from start and from
        // onResume.
        this.lifecycle = lifecycle.apply {
            addObserver(this@AppOpsService)
        }
        this.callback = callback
        if (hasUsageAccess(context)) {
            callback.onSuccess()
        } else {
            openUsageAccessSettings(context)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (hasUsageAccess(context)) {
            callback?.onSuccess()
        } else {
            callback?.onFailed()
        }
    }
}
