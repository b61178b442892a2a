/*
 * Stores and reads, in the given preferences, the wall-clock time in milliseconds when the
 * post-test purchase guide was last shown.
 */
package com.bravidor.speedtestmaster.utils.ext

import android.content.SharedPreferences

private const val KEY_LAST_SHOW_TEST_FINISH_PURCHASE_GUIDE = "last_show_test_finish_purchase_guide_time"

/** When the purchase guide after a test was last shown, 0 if never. */
fun getLastShowTestFinishPurchaseGuideTime(prefs: SharedPreferences): Long =
    prefs.getLong(KEY_LAST_SHOW_TEST_FINISH_PURCHASE_GUIDE, 0L)

fun saveLastShowTestFinishPurchaseGuideTime(prefs: SharedPreferences) {
    // The current time is stored, not one passed in, and apply writes it in the background.
    prefs.edit().putLong(KEY_LAST_SHOW_TEST_FINISH_PURCHASE_GUIDE, System.currentTimeMillis()).apply()
}
