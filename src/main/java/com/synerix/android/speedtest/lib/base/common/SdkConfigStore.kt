/*
 * Keeps the application context and raw config JSON passed to initialize, parses that JSON into an
 * SdkConfig on first read, and tracks the current test method. initialize must run before config
 * is first read.
 */
package com.synerix.android.speedtest.lib.base.common

import android.content.Context
import com.synerix.android.speedtest.lib.base.contract.TestMethod
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SdkConfigStore {
    lateinit var context: Context

    lateinit var configContent: String

    fun initialize(context: Context, configJson: String) {
        this.context = context.applicationContext
        configContent = configJson
    }

    // Falls back to the built-in defaults when no config JSON was supplied.
    internal val config: SdkConfig by lazy {
        // The lazy value is computed once, so calling initialize again after config was read
        // leaves the parsed config unchanged.
        if (configContent.isNotBlank()) {
            Gson().fromJson<SdkConfig>(configContent, object : TypeToken<SdkConfig>() {}.type)
        } else {
            SdkConfig(MethodSet(getDefaultTcpConfig(), getDefaultHttpConfig()))
        }
    }

    var currTestMethod: TestMethod = TestMethod.Tcp

    fun updateTestMethod(method: TestMethod) {
        if (method != currTestMethod) {
            currTestMethod = method
        }
    }
}
