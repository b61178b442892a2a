/*
 * Holds the numeric code and text of a failure to show an ad.
 */
package com.synerix.android.basead3.util

data class AdShowErrorInfo(val code: Int, val message: String)
