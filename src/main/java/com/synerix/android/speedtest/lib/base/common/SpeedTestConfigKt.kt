/*
 * Builds the default TCP and HTTP test configs lazily, on first use. Each TestMethodConfig gets
 * the same SpeedTestConfig instance in both of its slots, so both slots share one set of values.
 */
package com.synerix.android.speedtest.lib.base.common

val UNIFY_TCP_CONFIG: SpeedTestConfig by lazy {
    SpeedTestConfig(
        500 + 125,
        16,
        -1L,
        10000L
    )
}

val DEFAULT_TCP_CONFIG: TestMethodConfig by lazy {
    TestMethodConfig(
        UNIFY_TCP_CONFIG,
        UNIFY_TCP_CONFIG
    )
}

val UNIFY_HTTP_CONFIG: SpeedTestConfig by lazy {
    SpeedTestConfig(
        50,
        200,
        -1L,
        10000L
    )
}

val DEFAULT_HTTP_CONFIG: TestMethodConfig by lazy {
    TestMethodConfig(
        UNIFY_HTTP_CONFIG,
        UNIFY_HTTP_CONFIG
    )
}
