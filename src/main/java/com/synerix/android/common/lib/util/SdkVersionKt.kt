/*
 * Reads the device SDK level once, caches it, and compares it against target levels.
 */
package com.synerix.android.common.lib.util

import android.os.Build

private val osSdkVersionLazy = lazy {
    Build.VERSION.SDK_INT
}

val osSdkVersion: Int
    get() = osSdkVersionLazy.value

fun isSdkBelow(target: Int): Boolean {
    return osSdkVersion < target
}

fun isBelowAndroid10(): Boolean {
    return isSdkBelow(Build.VERSION_CODES.Q)
}
