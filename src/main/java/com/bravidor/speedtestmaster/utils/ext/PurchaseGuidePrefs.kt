package com.bravidor.speedtestmaster.utils.ext

import android.content.SharedPreferences

private const val LAST_SHOW_TEST_FINISH_PURCHASE_GUIDE_TIME = "last_show_test_finish_purchase_guide_time"

/** When the purchase guide was last shown, 0 when never. */
fun getLastShowTestFinishPurchaseGuideTime(prefs: SharedPreferences): Long =
    prefs.getLong(LAST_SHOW_TEST_FINISH_PURCHASE_GUIDE_TIME, 0L)

fun saveLastShowTestFinishPurchaseGuideTime(prefs: SharedPreferences) {
    prefs.edit().putLong(LAST_SHOW_TEST_FINISH_PURCHASE_GUIDE_TIME, System.currentTimeMillis()).apply()
}
