/*
 * Maps each test method to its settings: Tcp and Http read their entries from the shared parsed
 * config in SdkConfigStore, so reading either needs initialize to have run.
 */
package com.synerix.android.speedtest.lib.base.contract

import com.synerix.android.speedtest.lib.base.common.SdkConfigStore
import com.synerix.android.speedtest.lib.base.common.TestMethodConfig
import com.synerix.android.speedtest.lib.base.common.getDefaultTcpConfig

enum class TestMethod {
    Tcp {
        override val config: TestMethodConfig
            get() {
                return SdkConfigStore.config.methods.tcp
            }
    },

    Http {
        override val config: TestMethodConfig
            get() {
                return SdkConfigStore.config.methods.http
            }

    }
    ;

    /**
     * Both constants override this getter, so neither returns the default TCP config.
     */
    open val config: TestMethodConfig
        get() {
            return getDefaultTcpConfig()
        }
}
