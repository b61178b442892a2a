/*
 * Holds an IP address paired with an ISP name as one immutable value.
 */
package com.synerix.android.speedtest.lib.base.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class IspInfo(
    val ipAddress: String,
    val ispName: String,
)
