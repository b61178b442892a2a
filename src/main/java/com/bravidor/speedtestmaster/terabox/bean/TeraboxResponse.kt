/*
 * Data holder with one mutable coupon string, empty until assigned.
 */
package com.bravidor.speedtestmaster.terabox.bean

import androidx.annotation.Keep

/**
 * Keeps shrinking tools from removing or renaming this class.
 */
@Keep
class TeraboxResponse {
    var coupon: String = ""
}
