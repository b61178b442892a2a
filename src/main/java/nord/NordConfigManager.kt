/*
 * The JSON is read again on every getConfig call, so nothing is cached here.
 */
package nord

import com.bravidor.speedtestmaster.utils.OnlineConfig

/**
 * Settings of the VPN offer, from the online config key nord_config (a JSON object): the banner
 * image of its page and whether that page is shown before the VPN app or its web page. No key, no
 * config.
 */
object NordConfigManager {
    const val KEY_NORD_CONFIG = "nord_config"

    fun getConfig(): NordConfig? = OnlineConfig.getJSON(KEY_NORD_CONFIG)?.let {
        // A missing or empty imageUrl becomes null and a missing isShowMiddlePage becomes false,
        // so a key holding an empty object still yields a config.
        NordConfig(it.optString("imageUrl").ifEmpty { null }, it.optBoolean("isShowMiddlePage"))
    }

    data class NordConfig(val imageUrl: String?, val isShowMiddlePage: Boolean)
}
