/*
 * Starts an installed app by package name, or falls back to opening a URL with a view intent;
 * lookup and start failures are swallowed, so callers get no error.
 */
package com.bravidor.speedtestmaster.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {
    /**
     * Target apk is installed or not
     */

    private fun isAppInstalled(context: Context?, packageName: String): Boolean {
        // A missing package makes getApplicationInfo throw, which gives false; a null context also
        // gives false.
        return try {
            val packageManager = context?.packageManager
            val packageInfo = packageManager?.getApplicationInfo(
                packageName,
                0
            )
            packageInfo != null
        } catch (e: Throwable) {
            false
        }
    }

    fun launchAppOrBrowser(context: Context?, packageName: String, url: String) {
        // An empty package name skips the install check and goes straight to the browser.
        if (packageName.isNotEmpty() && isAppInstalled(context, packageName)) {
            context?.apply { startActivity(packageManager.getLaunchIntentForPackage(packageName)) }
        } else {
            launchBrowser(context, url)
        }
    }

    fun launchBrowser(context: Context?, url: String?) {
        // True for both a null and an empty URL, so neither opens anything.
        if (url?.isEmpty() != false) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context?.startActivity(intent)
        } catch (ignored: Throwable) {
        }
    }
}
