/*
 * Wraps one AppLovin native ad for the shared native-ad base; it loads through the native loader
 * and draws into a caller's container instead of showing itself, so show() always returns false.
 * renderInto checks show permission, loader closure and validity, then binds the loaded ad into a
 * new MaxNativeAdView built from the given layout and swaps it into the container. destroy
 * releases the ad through the same lazily created MaxNativeAdLoader that renders it.
 */
package com.synerix.android.applovin.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.bravidor.speedtestmaster.R
import com.synerix.android.appcontext.AppContextHolder
import com.synerix.android.applovin.loader.AppLovinNativeAdLoader
import com.synerix.android.applovin.loader.AppLovinPlatformImpl
import com.synerix.android.basead3.ad.AdEntityInfo
import com.synerix.android.basead3.ad.BaseNativeAd
import com.synerix.android.basead3.ad.NativeAdController

internal class AppLovinNativeAdWrapper(
    info: AdEntityInfo,
    private val adLoader: AppLovinNativeAdLoader,
) : BaseNativeAd<MaxAd>(info, adLoader.adPlatformImpl), NativeAdController {

    private val nativeLoaderLazy = lazy {
        MaxNativeAdLoader(info.adId, AppContextHolder.appContext).apply {
            setRevenueListener(AppLovinPlatformImpl.getCurrentRevenueListener())
        }
    }
    val nativeLoader: MaxNativeAdLoader
        get() = nativeLoaderLazy.value

    /**
     * Binds fixed resource ids to the title, body, advertiser, icon, media, options and
     * call-to-action slots, so any layout passed to renderInto is expected to use these ids.
     */
    private fun createNativeView(context: Context, layoutId: Int): MaxNativeAdView {
        val binder = MaxNativeAdViewBinder.Builder(layoutId)
            .setTitleTextViewId(R.id.native_ad_headline)
            .setBodyTextViewId(R.id.native_ad_body)
            .setAdvertiserTextViewId(R.id.advertiser)
            .setIconImageViewId(R.id.icon)
            .setMediaContentViewGroupId(R.id.native_ad_media)
            .setOptionsContentViewGroupId(R.id.native_ad_options_view)
            .setCallToActionButtonId(R.id.native_ad_call_to_action)
            .build()
        return MaxNativeAdView(binder, context)
    }

    override fun destroy() {
        // A loaded ad is handed back to the loader for release before the base cleanup runs.
        adObject?.let { nativeLoader.destroy(it) }
        super.destroy()
    }

    override fun renderInto(container: ViewGroup, layoutRes: Int): Boolean {
        // Rendering goes ahead only when isShowAllowed() returns true; otherwise nothing is changed
        // and false is returned.
        if (!isShowAllowed()) {
            return false
        }
        // A closed loader empties the container, so no earlier ad stays on screen.
        if (adLoader.isClosed) {
            container.removeAllViews()
            return false
        }
        if (!isValid()) {
            // The invalid ad is reported with its showing state and whether an ad object exists,
            // then destroyed so it is not rendered again.
            tracker.showFailedWhenAdNotValid(adId, isShowing(), false, adObject != null)
            destroy()
            return false
        }
        val ad = adObject ?: return false
        val adView: MaxNativeAdView = createNativeView(container.context, layoutRes)

        // 检查广告中是否有空白内容，比如没有图标
        nativeLoader.render(adView, ad)
        // After rendering, the advertiser text and the icon are hidden when the ad has none, so
        // the layout shows no empty slots.
        val nativeAd = ad.nativeAd
        if (nativeAd != null) {
            adView.findViewById<View>(R.id.advertiser)?.let { text ->
                text.visibility =
                    if (nativeAd.advertiser.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            adView.findViewById<View>(R.id.icon)?.let { image ->
                image.visibility = if (nativeAd.icon == null) View.GONE else View.VISIBLE
            }
        }

        container.apply {
            removeAllViews()
            addView(adView)
        }
        return true
    }

    /**
     * Valid only while a native ad is present and not expired.
     */
    override fun isValid(): Boolean {
        val nativeAd = adObject?.nativeAd ?: return false
        if (adObject?.nativeAd?.isExpired == true) {
            return false
        }
        return true
    }

    override fun loadAd() {
        adLoader.load(info)
    }

    override fun show() = false
}
