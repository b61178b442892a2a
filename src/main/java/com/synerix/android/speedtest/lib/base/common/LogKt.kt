package com.synerix.android.speedtest.lib.base.common

// Logging is a no-op in this build.
fun logMessage(msg: String) {
}

/**
 * Like logMessage, discards its arguments.
 */
fun logWithTag(tag: String, msg: String) {
}
