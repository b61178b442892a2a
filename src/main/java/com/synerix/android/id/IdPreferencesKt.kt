/*
 * Opens IdConfig's private preferences file through the application context, not the caller's
 * context.
 */
package com.synerix.android.id

import android.content.Context
import android.content.SharedPreferences

private fun Context.getPrefs(): SharedPreferences {
    return applicationContext.getSharedPreferences(IdConfig.getPrefsName(), Context.MODE_PRIVATE)
}
