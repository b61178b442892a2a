/*
 * Reads the operator name synchronously from TelephonyManager and reports it through the callback.
 */
package com.bravidor.speedtestmaster.core.isp

import android.content.Context
import android.telephony.TelephonyManager
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.base.BaseCallback

/**
 * The ISP of a mobile connection: the name of the network operator the phone is on.
 */
object IspLookup {
    fun fetchIsp(callback: BaseCallback) {
        val tm = SpeedTestApplication.getInstance()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val name = tm?.networkOperatorName
        // A missing application, a missing telephony service, a null name or an empty name all end
        // in onFailed.
        if (name.isNullOrEmpty()) callback.onFailed() else callback.onNext(name)
    }
}
