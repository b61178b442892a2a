/*
 * Pairs data with a version; bumping it yields an unequal copy, so StateFlow re-emits unchanged
 * data.
 */
package com.synerix.android.basead3.ad

data class AdInfoVersionWrapper<T>(
    val data: T,
    val version: Long = 0 // increasing
) {
    fun incrementVersion(): AdInfoVersionWrapper<T> {
        return AdInfoVersionWrapper(data, version + 1)
    }
}
