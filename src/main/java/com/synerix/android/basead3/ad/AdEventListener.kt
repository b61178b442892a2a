/*
 * Receives ad lifecycle callbacks keyed by ad id and type; every method has an empty default, so
 * implementers override only the ones they need.
 */
package com.synerix.android.basead3.ad

interface AdEventListener {
    fun onAdLoaded(adId: String, type: AdEvent) {}
    fun onAdShown(adId: String, type: AdEvent) {}
    fun onAdRewarded(adId: String, type: AdEvent) {}
    fun onAdClicked(adId: String, type: AdEvent) {}
    fun onAdClosed(adId: String, type: AdEvent) {}
    fun onAdError(adId: String, type: AdEvent, code: Int, message: String) {}
}
