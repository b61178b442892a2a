/*
 * Holds constants used across the SDK, one shared SdkStat, and the current test stage, which
 * starts at StateContract.UnitContract.
 */
package com.synerix.android.speedtest.lib.base.common

import com.synerix.android.speedtest.lib.base.contract.StateContract
import com.synerix.android.speedtest.lib.base.contract.TestStage
import stat.SdkStat

/**
 * Shared constants and state of the speed test SDK.
 */
object SpeedTestManager {

    const val MEM_CACHE_LIFE_TIME = 180000

    const val DISK_CACHE_LIFE_TIME = 300000

    val sdkStat = SdkStat()

    const val LATENCY_TIMEOUT = 4000L
    const val CONNECTIVITY_TIMEOUT = 3000L
    const val LOAD_TEST_RES_TIMEOUT = 3000L

    val currStage by lazy {
        LastValueLiveData<TestStage>(StateContract.UnitContract)
    }

    internal fun updateStage(stage: TestStage) {
        logMessage("updateStage $stage")
        // Using postValue lets any thread call this method. Observers get the new stage later, on
        // the main thread, but currStage.lastValue() returns it at once.
        currStage.postValue(stage)
    }

    const val SPEED_TEST_SDK = "speedTestSdk"
    const val TEST_RES_CACHE_NAME = "resources_for_speedtest_sdk.json"
    const val TEST_ASSETS = "resources_for_speedtest_sdk.json"
}
