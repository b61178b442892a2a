/*
 * Opens Id2Config's private preferences file through the application context, not the caller's
 * context.
 */
package com.synerix.android.id2

import android.content.Context
import android.content.SharedPreferences

private fun Context.getPrefs(): SharedPreferences {
    return applicationContext.getSharedPreferences(Id2Config.getPrefsName(), Context.MODE_PRIVATE)
}
