/*
 * Holds a reward's type and amount; its generated toString appears in onUserEarnedReward logs.
 */
package com.synerix.android.basead3.util

data class AdEarnedReward(
    val type: String,
    val amount: Int,
)
