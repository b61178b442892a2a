/*
 * Supplies an AppLovin banner view to the shared banner provider and routes the banner's listener
 * callbacks to its tracker and event listener. createView builds a hidden MaxAdView sized by the
 * size source, then a coroutine in the provider scope waits on the platform ready state before
 * loading, and onAdLoaded makes the view visible. cancelScope destroys the view, and pauseRefresh
 * and resumeRefresh switch its auto-refresh off and on.
 */
package com.synerix.android.applovin.ad

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.synerix.android.applovin.ad.banner.BannerHeightProvider
import com.synerix.android.applovin.ad.banner.BannerSizeSource
import com.synerix.android.applovin.loader.AppLovinPlatformImpl
import com.synerix.android.basead3.SynerixAd
import adplatform.PlatformEnum
import com.synerix.android.basead3.ad.AdEvent as AdType
import com.synerix.android.basead3.ad.BaseAdProvider
import com.synerix.android.basead3.util.AdLoadErrorInfo
import kotlinx.coroutines.launch

class AppLovinBannerHelper(
    private val sizeStrategy: BannerSizeSource = BannerHeightProvider,
) : BaseAdProvider(PlatformEnum.AppLovin), MaxAdViewAdListener {

    /**
     * Holds at most one banner view: createView destroys the previous one before building another,
     * and cancelScope destroys and clears it.
     */
    private var adView: MaxAdView? = null
    override val view: View? get() = adView

    override fun cancelScope() {
        super.cancelScope()
        adView?.destroy()
        adView = null
    }

    /**
     * The two calls are meant to be paired.
     */
    override fun pauseRefresh() {
        adView?.stopAutoRefresh()
    }

    override fun resumeRefresh() {
        adView?.startAutoRefresh()
    }

    override fun createView(context: Context, adId: String): View? {
        // The earlier view is destroyed before the interception check, so repeated calls do not
        // keep an older banner alive next to the new one.
        adView?.destroy()
        val adPlatform = adPlatform
        if (adPlatform?.isAdIntercepted(adId, AdType.Banner) == true) {
            tracker.onSkipLoadWhenIntercepted(adId)
            return null
        }
        adView = MaxAdView(adId, context).apply {
            setListener(this@AppLovinBannerHelper)
            setBackgroundColor(Color.WHITE)
            layoutParams = FrameLayout.LayoutParams(sizeStrategy.width, sizeStrategy.height)
            // Stays GONE until onAdLoaded sets it VISIBLE, so the white background is not shown
            // while the ad loads.
            visibility = View.GONE
            setRevenueListener(AppLovinPlatformImpl.getCurrentRevenueListener())
        }
        scope.launch {
            SynerixAd.logger.log { "AppLovinBannerHelper waiting sdk init to load ad" }
            // collect keeps running for the life of the scope, so every emission of true calls
            // loadAd again and false emissions are ignored; if adPlatform is null nothing is
            // collected and the view is returned without loading.
            this@AppLovinBannerHelper.adPlatform?.readyState?.collect { state ->
                if (state) {
                    SynerixAd.logger.log { "AppLovinBannerHelper start load ad" }
                    adView?.loadAd()
                }
            }
        }
        return adView
    }

    override fun onAdClicked(ad: MaxAd?) {
        ad ?: return
        tracker.onAdClicked(ad.adUnitId)
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        ad ?: return
        tracker.onAdImpression(ad.adUnitId, 0)
    }

    override fun onAdHidden(ad: MaxAd?) {
        ad ?: return
        tracker.onAdDismissedFullScreenContent(ad.adUnitId, AdType.Banner)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        adUnitId ?: return
        error ?: return
        // A missing unit id or error drops the event, and a null message becomes an empty string.
        tracker.onAdFailedToLoad(adUnitId, AdLoadErrorInfo(error.code, error.message ?: ""), false)
    }

    override fun onAdLoaded(ad: MaxAd?) {
        ad ?: return
        // A successful load marks the provider initialized before the tracker and event listener
        // are told.
        setInitialized(true)
        tracker.onAdLoaded(ad.adUnitId, 0L, false)
        adView?.visibility = View.VISIBLE
        eventListener?.onAdLoaded(ad.adUnitId, AdType.Banner)

        SynerixAd.logger.log {
            "AppLovinBannerHelper onAdLoaded: networkName=${ad.networkName}, waterfall=${ad.waterfall?.name}, dspName=${ad.dspName}"
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}

    override fun onAdExpanded(maxAd: MaxAd?) {}

    override fun onAdCollapsed(maxAd: MaxAd?) {}
}
