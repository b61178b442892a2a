/*
 * Carries the currency, amount and precision type reported for a paid ad event.
 */
package com.synerix.android.basead3.util

data class AdValueInfo(
    val currencyCode: String,
    val value: Double,
    val precisionType: Int
)
