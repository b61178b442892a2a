/*
 * Decides whether to show a purchase guide after speed tests. It uses two thresholds, parsed once
 * from online-config JSON when the lazy singleton is first accessed. shouldShowGuide needs the
 * test count to reach after_test_times and needs more than the configured number of days to have
 * passed since the time stored in default preferences. recordLastShowTime stores that time, which
 * restarts the interval.
 */
package com.bravidor.speedtestmaster.premium

import android.content.Context
import com.synerix.android.common.lib.ext.getDefaultPreferences
import com.bravidor.speedtestmaster.utils.OnlineConfig
import com.bravidor.speedtestmaster.utils.ext.getLastShowTestFinishPurchaseGuideTime
import com.bravidor.speedtestmaster.utils.ext.saveLastShowTestFinishPurchaseGuideTime
import org.json.JSONObject

class PurchaseGuide {

    // 测速超过了几次后
    private var needCount: Int = 0

    // 展示的频率天
    private var showFrequency: Int = 0

    constructor() {
        var result: JSONObject? = null
        try {
            // If the config is missing or is not valid JSON, result stays null and both thresholds
            // fall back to 0.
            result = JSONObject(OnlineConfig.getString(ANDROID_PURCHASE_GUIDE_CONFIG))
        } catch (e: Exception) {

        }
        needCount = result?.optInt("after_test_times") ?: 0
        showFrequency = result?.optInt("show_frequency") ?: 0

    }

    /**
     * 判断是否应该展示引导界面
     * @param testCount 总共多少次测速
     */
    fun shouldShowGuide(context: Context, testCount: Long): Boolean {
        if (testCount < needCount) {
            return false
        }
        // frequency 小于等于 0 就理解为永不弹
        val frequency = if (showFrequency > 0) showFrequency else FREQUENCY_INVALIDATE
        // For example, show_frequency 3 gives 259,200,000 ms. The fallback of 365000 days gives
        // 31,536,000,000,000 ms, which fits because the Long literal makes the product Long.
        val showTimeDiffer = frequency * (24 * 60 * 60 * 1000L)
        val lastShowTime = getLastShowTestFinishPurchaseGuideTime(context.getDefaultPreferences())
        val now = System.currentTimeMillis()
        return now - lastShowTime > showTimeDiffer
    }

    fun recordLastShowTime(context: Context) {
        saveLastShowTestFinishPurchaseGuideTime(context.getDefaultPreferences())
    }


    companion object {
        const val ANDROID_PURCHASE_GUIDE_CONFIG = "android_purchase_guide_config"
        private const val FREQUENCY_INVALIDATE = 365000

        /**
         * The config is read only on first access, so later config changes are not seen.
         */
        val instance by lazy { PurchaseGuide() }
    }

}
