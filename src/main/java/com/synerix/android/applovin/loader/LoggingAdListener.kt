/*
 * Gives MAX listeners a default that logs ad details at debug level when a load succeeds, ignoring
 * a null ad. Display, click, hide and display-failure callbacks are no-ops. Subclasses must still
 * implement onAdLoadFailed, which stays abstract.
 */
package com.synerix.android.applovin.loader

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.synerix.android.basead3.SynerixAd

abstract class LoggingAdListener : MaxAdListener {
    override fun onAdLoaded(maxAd: MaxAd?) {
        maxAd ?: return
        SynerixAd.logger.debug {
            "onAdLoaded(${maxAd.adUnitId}): format=${maxAd.format}, " +
                "networkName=${maxAd.networkName}, " +
                "waterfall=${maxAd.waterfall?.name}, " +
                "dspName=${maxAd.dspName}"
        }
    }

    override fun onAdDisplayed(maxAd: MaxAd?) = Unit

    override fun onAdClicked(maxAd: MaxAd?) = Unit

    override fun onAdHidden(maxAd: MaxAd?) = Unit

    override fun onAdDisplayFailed(maxAd: MaxAd?, maxError: MaxError?) = Unit
}
