/*
 * Collects device and network details: the carrier name, a random identifier, the first
 * non-loopback IPv4 address, a connection-type label and the Wi-Fi SSID. The methods keep no
 * shared state and each call works on its own. On multi-SIM phones the carrier lookup reads
 * comma-separated system properties through a shell command and matches them slot by slot against
 * the active SIM operator. When that fails, it falls back to TelephonyManager's network operator
 * name.
 */
package com.synerix.android.speedtest.lib.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

object DeviceInfo2 {
    private object CommaListSplitter {
        /**
         * Null gives an empty list, but an empty string gives one empty element.
         */
        operator fun invoke(raw: String?): List<String> {
            return raw?.split(",") ?: emptyList()
        }
    }

    @SuppressLint("MissingPermission")
    fun getOperatorName(context: Context): String? {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Phones with one SIM slot skip the property lookup and use the network operator name
        // directly.
        return if (manager.phoneCount > 1) {
            try {
                // Reads a system property through the "getprop" shell command
                fun systemPropertyValue(key: String): String? {
                    try {
                        val process = Runtime.getRuntime().exec("getprop $key")
                        process.inputStream.use {
                            // Only the first output line is kept, and a command with no output
                            // yields null.
                            val line = BufferedReader(InputStreamReader(it.buffered(1024), Charsets.UTF_8), 8 * 1024)
                                .use(BufferedReader::readLine)
                            return line
                        }
                    } catch (e: Exception) {
                        Log.e("st-lite", "Unable to read sysprop $key", e)
                        return null
                    }
                }

                val operatorCodeProp = systemPropertyValue("gsm.operator.numeric")
                val simOperatorCodeProp = systemPropertyValue("gsm.sim.operator.numeric")
                val operatorCodes = CommaListSplitter(operatorCodeProp)
                val simOperatorCodes = CommaListSplitter(simOperatorCodeProp)

                val operatorNameProp = systemPropertyValue("gsm.operator.alpha")
                // The SIM-side names are used only when the network-side property is null or
                // empty.
                val operatorNames = CommaListSplitter(
                    if (operatorNameProp.isNullOrEmpty()) systemPropertyValue("gsm.sim.operator.alpha") else operatorNameProp
                )

                val simOperator = manager.simOperator

                // Picks the operator name at the slot whose code matches the active SIM operator
                run {
                    // Only indexes present in both code lists are checked, so codes "100,200" with
                    // simOperator "200" match at index 1 and return the second name.
                    repeat(minOf(operatorCodes.size, simOperatorCodes.size)) {
                        if (
                            operatorCodes[it] == simOperator || simOperatorCodes[it] == simOperator
                        ) {
                            return@run operatorNames[it]
                        }
                    }
                    // No match yields null, which makes the elvis fall back to the network
                    // operator name.
                    null
                } ?: manager.networkOperatorName
            } catch (e: Exception) {
                // Any exception while reading or indexing the property lists also ends in the
                // network operator name.
                e.printStackTrace()
                manager.networkOperatorName
            }
        } else {
            manager.networkOperatorName
        }
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }


    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * none exists or enumeration throws.
     */
    fun getLocalIpv4Address(): String? {
        try {
            val intfIt = NetworkInterface.getNetworkInterfaces()
            while (intfIt.hasMoreElements()) {
                val intf = intfIt.nextElement()!!
                val addrIt = intf.inetAddresses
                while (addrIt.hasMoreElements()) {
                    val addr = addrIt.nextElement()!!
                    if (addr.isLoopbackAddress.not() && addr is Inet4Address) {
                        return addr.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Code 1 is mobile, where generations 1 to 4 become 2G to 5G and any other generation is
     * reported as GPRS.
     */
    fun getNetworkTypeName(context: Context): String {
        val networkStateProvider = NetworkStateProvider(context)
        return when (networkStateProvider.getConnectionType()) {
            0 -> "NONET"
            1 -> when (networkStateProvider.getMobileNetworkGeneration()) {
                1 -> "2G"
                2 -> "3G"
                3 -> "4G"
                4 -> "5G"
                else -> "GPRS"
            }

            2 -> "Wi-Fi"
            else -> "UNKNOWN"
        }
    }

    @SuppressLint("MissingPermission")
    fun getWifiSsid(context: Context): String {
        fun String.removeWifiSsidDoubleQuote(): String {
            return when {
                // For example "\"Home\"" becomes "Home".
                isNotEmpty() && startsWith("\"") && endsWith("\"") -> {
                    substring(1, length - 1)
                }

                else -> {
                    this
                }
            }
        }

        fun String.removeUnknownWifiSsid(): String {
            return when {
                contains("unknown ssid") -> {
                    ""
                }

                else -> {
                    this
                }
            }
        }
        // The name stays empty when the Wi-Fi service or its connection info is unavailable.
        var wifiName = ""
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.let {
            wifiName = it.ssid ?: ""
            // A quoted SSID is only unquoted; the unknown marker is checked on unquoted ones
            wifiName = if (wifiName.isNotEmpty() && wifiName.startsWith("\"") && wifiName.endsWith("\"")) {
                wifiName.removeWifiSsidDoubleQuote()
            } else {
                wifiName.removeUnknownWifiSsid()
            }
        }
        return wifiName
    }

}
