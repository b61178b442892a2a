/*
 * Maps a signal strength to a mipmap icon id from a mobile or a Wi-Fi list of four, chosen by
 * isWifi; both lists are built lazily on first use.
 */
package com.bravidor.speedtestmaster.utils

import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.toolbox.base.WifiSignalLevel

object SignalIconRepository {
    private val wifiIconList by lazy {
        listOf(
            R.mipmap.K1,
            R.mipmap.L1,
            R.mipmap.M1,
            R.mipmap.N1
        )
    }

    private val mobileIconList by lazy {
        listOf(
            R.mipmap.A,
            R.mipmap.B,
            R.mipmap.C,
            R.mipmap.D
        )
    }

    private fun getIconByMobileStrength(strength: Int): Int {
        return when (strength) {
            0, 1 -> mobileIconList[0]
            // Levels 2, 3 and 4 take indexes 1, 2 and 3; any other value, such as 5 or -1, takes
            // index 2.
            2, 3, 4 -> mobileIconList[strength - 1]
            else -> mobileIconList[2]
        }
    }

    private fun getIconByWifiStrength(strength: Int): Int {
        // Wi-Fi strength is an RSSI classified by AppUtil; GOOD and EXCELLENT share the last icon,
        // and any other level takes the first.
        return when (AppUtil.getWifiLevelTypeByRssi(strength)) {
            WifiSignalLevel.WEAK -> wifiIconList[1]
            WifiSignalLevel.FAIR -> wifiIconList[2]
            WifiSignalLevel.GOOD -> wifiIconList[3]
            WifiSignalLevel.EXCELLENT -> wifiIconList[3]
            else -> wifiIconList[0]
        }
    }

    fun getIconByStrengthLevel(strength: Int, isWifi: Boolean): Int {
        return if (isWifi) {
            getIconByWifiStrength(strength)
        } else {
            getIconByMobileStrength(strength)
        }
    }
}
