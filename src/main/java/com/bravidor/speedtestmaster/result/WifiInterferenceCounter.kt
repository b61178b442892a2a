/*
 * Estimates Wi-Fi interference by finding the channel of a named network in the scan results and
 * counting entries with another SSID on nearby channels.
 */
package com.bravidor.speedtestmaster.result

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.utils.SpeedTestUtils

class WifiInterferenceCounter {
    /**
     * The WifiManager is fetched only on first use.
     */
    private val wifiManagerLazy = lazy {
        SpeedTestApplication.getApp().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private val wifiManager: WifiManager
        get() = wifiManagerLazy.value

    /**
     * Counts the other networks whose channel lies within 3 channels of the given network's channel.
     */
    @SuppressLint("MissingPermission")
    fun countOverlappingNetworks(ssid: String): Int {
        wifiManager.startScan()
        val scanResultList = wifiManager.runCatching {
            scanResults
        }.getOrNull()
        val filteredList = scanResultList?.filter { it.SSID == ssid }

        // The first entry with a matching SSID sets the reference channel. No match, or scan
        // results that could not be read, gives 0.
        val channel = filteredList?.firstOrNull()?.run {
            SpeedTestUtils.getChannel(frequency)
        } ?: return 0
        return if (channel > 0) {
            scanResultList.orEmpty().count { scanResult ->
                val scanChannel = SpeedTestUtils.getChannel(scanResult.frequency)
                // Each scan entry counts on its own, so one foreign SSID seen from two access
                // points adds 2. For channel 6, entries on channels 3 through 9 count.
                ssid != scanResult.SSID && (scanChannel < channel + 4) && scanChannel > channel - 4
            }
        } else {
            0
        }
    }
}
