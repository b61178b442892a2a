/*
 * Loads and shows a single app-open ad, and tries to show it each time the whole process comes
 * back to the foreground. The constructor registers the object with ProcessLifecycleOwner, so
 * every ON_START calls show(). show() checks an optional interceptor, readiness (an ad held for
 * less than four hours) and a current activity from ActivityTracker. If it cannot show, it reports
 * why and starts a new load; after a shown ad is dismissed or fails to show, the held ad is
 * dropped and a reload follows. Load, show and close outcomes go to the listener and to
 * AdEventLogger, using a shared bundle that carries the unit id and placement.
 */
package com.synerix.android.admob.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import callback.AdCallback
import com.synerix.android.admob.AdListener
import com.synerix.android.admob.AdLog
import com.synerix.android.admob.consent.AdInterceptor
import com.synerix.android.admob.consent.ConsentManager
import com.synerix.android.admob.event.AdEventCode
import com.synerix.android.admob.event.AdEventLogger
import com.synerix.android.admob.event.PaidEventReporter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import settings.AdSettings
import java.util.Date

class AppOpenAdDecoration(private val context: Application, private val adUnitId: String) :
    AdDecoration(), LifecycleObserver {
    /**
     * The loaded ad, or null before the first successful load and again after dismissal or a
     * failed show.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set only once the SDK reports the ad on screen, and cleared on dismissal or show failure;
     * showWithCallback refuses to show while it is true.
     */
    private var isShowing: Boolean = false
    /**
     * Stops preload from starting a second request while one is pending; both load callbacks clear
     * it.
     */
    private var isLoading = false
    /**
     * Epoch milliseconds of the last successful load, used by isCacheValid.
     */
    private var loadTime = 0L
    /**
     * Replaced on every successful show and read only by the timeout runnable.
     */
    private var callback: AdCallback? = null
    private var interceptor: AdInterceptor? = null
    private val networkExtrasMap = HashMap<Class<out MediationExtrasReceiver>, Bundle>()
    private var orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
    /**
     * Shared by the load-success, impression and close events, so a placement set here shows up in
     * all of them; setting placement to null keeps the previous value in the bundle.
     */
    private var bundle = Bundle()
    override var placement: String? = null
        set(value) {
            field = value
            value?.let {
                bundle.putString("placement", it)
            }
        }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted after the ad appears when adSettings gives a delay, and cancelled on dismissal or
     * failure, so onTimeout runs only if the ad stays up past that delay.
     */
    private val runnable = Runnable {
        callback?.onTimeout()
    }

    init {
        bundle.putString("unit_id", adUnitId)
        // Stays registered until release() is called.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun currentActivity(): Activity? {
        return ActivityTracker.instance.currentActivity
    }

    /**
     * Reports the first matching reason in this order; if none applies, for example when only
     * isShowing blocked the show, errorCode stays -1 and nothing is sent.
     */
    private fun reportLoadState() {
        var errorCode = -1
        if (isLoading) {
            errorCode = AdEventCode.LOAD_NOT_COMPLETED.getCode()
        } else if (appOpenAd == null) {
            errorCode = AdEventCode.LOAD_FAILED.getCode()
        } else if (!isCacheValid(4)) {
            errorCode = AdEventCode.CACHE_EXPIRED.getCode()
        } else if (currentActivity() == null) {
            errorCode = AdEventCode.SCENE_ABSENT.getCode()
        }
        if (errorCode > 0) {
            AdEventLogger.instance.reportShowState(context, adUnitId, false, errorCode)
        }

    }

    /**
     * Returns without loading if the SDK is not initialized, consent forbids ads, a load is
     * pending or a fresh ad is already held, so it is cheap to call after every failed show.
     */
    private fun preload(orientation: Int = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT) {
        if (!isMobileAdsInitialized()) {
            AdLog.log(TAG, "MobileAds.initialize() must be called prior to preload.")
            return
        }
        if (!ConsentManager.instance.get(context).canLoadAds()) {
            return
        }
        if (isLoading || isReady()) {
            return
        }
        AdLog.log(TAG, "fetching open ad...")
        isLoading = true
        val builder = AdRequest.Builder()
        // The current network extras are copied into every new request.
        networkExtrasMap.forEach {
            builder.addNetworkExtrasBundle(it.key, it.value)
        }
        AdLog.log(TAG, "adUnitId: $adUnitId orientation: $orientation")
        AppOpenAd.load(
            context.applicationContext,
            adUnitId,
            builder.build(),
            orientation,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Called when an app open ad has loaded.
                    AdLog.log(TAG, "onAppOpenAdLoaded.ad: $ad")
                    appOpenAd = ad
                    loadTime = Date().time
                    isLoading = false
                    listener?.onLoaded(this@AppOpenAdDecoration)
                    AdEventLogger.instance.logEvent(context, "ad_load_success_c", bundle)
                    PaidEventReporter.instance.report(context.applicationContext, adUnitId, ad)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Called when an app open ad has failed to load.
                    AdLog.log(TAG, "onAppOpenAdFailedToLoad.loadAdError: $loadAdError")
                    isLoading = false
                    val errorCode = loadAdError.code
                    listener?.onLoadFailed(errorCode)
                    val errorBundle = Bundle()
                    errorBundle.putString("unit_id", adUnitId)
                    errorBundle.putInt("errorCode", errorCode)
                    AdEventLogger.instance.logEvent(context, "ad_load_fail_c", errorBundle)
                }
            }
        )
    }

    private fun isCacheValid(expiredHours: Int): Boolean {
        // With expiredHours 4 the limit is 14,400,000 ms: an ad loaded 3 h 59 min ago is valid,
        // and one loaded exactly 4 h ago is not, because the comparison is strict.
        return Date().time - loadTime < expiredHours * 3600000L
    }

    override fun setNetworkExtras(networkExtrasMap: HashMap<Class<out MediationExtrasReceiver>, Bundle>) {
        // Replaces all earlier extras instead of merging with them; the change takes effect on the
        // next load.
        this.networkExtrasMap.clear()
        this.networkExtrasMap.putAll(networkExtrasMap)
    }

    override fun getAdType(): Int {
        return 5
    }

    override fun isReady(): Boolean {
        return appOpenAd != null && isCacheValid(4)
    }

    override fun load() {
        loadWithOrientation(AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT)
    }

    override fun loadWithOrientation(orientation: Int) {
        this.orientation = orientation
        preload(orientation)
    }

    override fun release() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        // Foreground events no longer trigger show after this, but the held ad and the singleton
        // both remain.
        interceptor = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        AdLog.log(TAG, "onStart...")
        // Runs on every return to the foreground, including the first start of the process.
        show()
    }

    override fun setInterceptor(interceptor: AdInterceptor) {
        super.setInterceptor(interceptor)
        this.interceptor = interceptor
    }

    override fun show(): Boolean {
        return showWithCallback(null, null)
    }

    override fun showWithCallback(adSettings: AdSettings?, callback: AdCallback?): Boolean {
        val activity = currentActivity()
        // An interception returns false before any state reporting or reload happens.
        interceptor?.let {
            if (it.shouldIntercept()) {
                return false
            }
        }
        if (isShowing || !isReady() || activity == null) {
            reportLoadState()
            // 出现了异常，自动load一次。
            preload(orientation)
            return false
        }

        AdLog.log(TAG, "show open ad!" + activity.javaClass.toString())
        this.callback = callback
        AdEventLogger.instance.reportShowState(
            context,
            adUnitId,
            true,
            AdEventCode.SUCCESS.getCode()
        )
        // Installed before show so that every screen event from this ad updates this instance's
        // state.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AdLog.log(TAG, "onAdDismissedFullScreenContent")
                handler.removeCallbacksAndMessages(null)
                // Set the reference to null so isReady() returns false.
                appOpenAd = null
                isShowing = false
                listener?.onClosed()
                AdEventLogger.instance.logEvent(context, "ad_close_c", bundle)
                preload(orientation)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdLog.log(TAG, "onAdFailedToShowFullScreenContent.adError: $adError")
                handler.removeCallbacksAndMessages(null)
                appOpenAd = null
                preload(orientation)
                isShowing = false
                listener?.onClosed()
                AdEventLogger.instance.logEvent(context, "ad_failed_to_show", bundle)
            }

            override fun onAdShowedFullScreenContent() {
                AdLog.log(TAG, "onAdShowedFullScreenContent")
                adSettings?.apply {
                    // delaySeconds is converted to milliseconds, so 5 seconds becomes a 5000 ms
                    // delay before onTimeout.
                    delaySeconds()?.toInt()?.run {
                        handler.postDelayed(runnable, this * 1000.toLong())
                    }
                }
                isShowing = true
                listener?.onShown()
                AdEventLogger.instance.logEvent(context, "ad_impression_c", bundle)
            }
        }
        appOpenAd?.show(activity)
        return true
    }

    companion object {
        private const val TAG = "AppOpenAdDecoration"

        @Volatile
        private var instance: AppOpenAdDecoration? = null

        fun obtain(app: Application, adUnitId: String): AppOpenAdDecoration {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AppOpenAdDecoration(app, adUnitId)
                    }
                }
            }
            return instance!!
        }
    }
}
