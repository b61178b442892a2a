/*
 * Keeps a running sum of ad impression values for the current local day in a DataStore file. The
 * sum is stored with the day it belongs to, so the first impression of a new day replaces
 * yesterday's sum instead of adding to it.
 */
package com.bravidor.speedtestmaster.utils

import android.content.Context
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.synerix.android.appcontext.AppContextHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Ad revenue of the current day, kept across app starts.
 */
object AdValueUtils {
    private const val TAG = "AdValueUtils"
    private val Context.adValueStore by preferencesDataStore("ad_value")
    private val DAY = stringPreferencesKey("day")
    private val VALUE = doublePreferencesKey("value")

    /**
     * Adds the value of one paid impression to the day's total (a new day starts from zero) and
     * logs the total. Returns the total, or null without an app context.
     */
    suspend fun logAdOneDayValue(adUnitId: String, value: Double): Double? {
        val store = AppContextHolder.appContext?.adValueStore ?: return null
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        var total = 0.0
        // edit reads and writes in one atomic step, so two impressions logged at the same moment
        // both count; total is set inside the block and read after edit returns.
        store.edit { prefs ->
            total = (if (prefs[DAY] == today) prefs[VALUE] ?: 0.0 else 0.0) + value
            prefs[DAY] = today
            prefs[VALUE] = total
        }
        LogUtil.d(TAG, "$adUnitId: $value, today: $total")
        return total
    }
}
