/*
 * Forwards each paid-ad revenue callback from AppLovin MAX to Firebase Analytics as two events: a
 * standard ad_impression event and an ad_value event that also carries the revenue precision. It
 * then passes the unit id and revenue to AdValueUtils on an IO coroutine to build a one-day total.
 */
package com.bravidor.speedtestmaster.ad.v3

import androidx.core.os.bundleOf
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.bravidor.speedtestmaster.utils.AdValueUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLovinAdRevenueListener : MaxAdRevenueListener {

    override fun onAdRevenuePaid(ad: MaxAd) {
        val firebaseAnalytics = Firebase.analytics

        val params = ParametersBuilder()
        params.param("ad_platform", "appLovin")
        params.param("ad_unit_name", ad.adUnitId)
        params.param("ad_format", ad.format.label)
        params.param("ad_source", ad.networkName)
        params.param("value", ad.revenue)
        // The currency is fixed as USD for both events rather than read from the ad.
        params.param("currency", "USD")

        firebaseAnalytics.logEvent("ad_impression", params.bundle)

        val baseBundle = bundleOf(
            "unit_id" to ad.adUnitId,
            "adNetwork" to ad.networkName,
            "value" to ad.revenue,
            "currency" to "USD",
            "precisionType" to ad.revenuePrecision
        )
        Firebase.analytics.logEvent("ad_value", baseBundle)
        // A new scope is created on each call and is tied to no lifecycle, which keeps the tally
        // work off the callback's thread.
        CoroutineScope(Dispatchers.IO).launch {
            AdValueUtils.logAdOneDayValue(ad.adUnitId, ad.revenue)
        }
    }
}
