package adlistener

import com.synerix.android.basead3.ad.AdEvent

/**
 * Asked by the platform before an ad is loaded or shown; true holds the ad back.
 */
interface AdPlatformListener {
    fun isAdIntercepted(adId: String, adType: AdEvent): Boolean
}
