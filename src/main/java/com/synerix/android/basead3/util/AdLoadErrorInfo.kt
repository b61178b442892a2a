/*
 * Holds a load failure's code and message; its generated toString appears in onAdFailedToLoad
 * logs.
 */
package com.synerix.android.basead3.util

data class AdLoadErrorInfo(
    val code: Int,
    val message: String,
)
