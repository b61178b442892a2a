/*
 * Describes one check item through string and drawable resource ids, one icon per outcome, plus a
 * mutable currState that starts at None.
 */
package com.bravidor.speedtestmaster.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CheckItemData(
    val checkItemId: Int,
    @StringRes val checkName: Int,
    @DrawableRes val successIcon: Int,
    @DrawableRes val warningIcon: Int,
    @DrawableRes val failedIcon: Int,
    @StringRes val failedPrompt: Int,
    var currState: NetCheckState = NetCheckState.None
) {

}
