/*
 * Stored under one fixed key via BaseSharedPreferencesUtil; getSavedCode returns null while
 * nothing has been saved.
 */
package support

import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil

/** The redemption code the user last entered, kept until the page is opened again. */
object RedemptionCodeHelper {
    private const val KEY_REDEMPTION_CODE = "terabox_redemption_code"

    fun saveCode(code: String) {
        BaseSharedPreferencesUtil.putString(KEY_REDEMPTION_CODE, code)
    }

    fun getSavedCode(): String? = BaseSharedPreferencesUtil.getString(KEY_REDEMPTION_CODE, null)
}
