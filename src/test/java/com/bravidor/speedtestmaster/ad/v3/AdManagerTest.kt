/*
 * Robolectric tests of AdManager against the SynerixAd SDK: interstitial show and reload, the
 * open-ad wait, the banner container, the native ad in AdExitDialog, the interval cooldown, and
 * disabling and restarting ads. A recorder listener turns SDK callbacks into "kind:adId" strings
 * in a shared list. Each test polls that list with waitFor, which advances the main looper and
 * real time together. setUp attaches the recorder before the first activity is built, so the first
 * loads are caught. tearDown detaches it and disables ads after each test.
 */
package com.bravidor.speedtestmaster.ad.v3

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.dialog.AdExitDialog
import com.bravidor.speedtestmaster.ad.AdPlacements
import com.bravidor.speedtestmaster.ad.v3.banner.BannerAdContainer
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.AdCallback
import com.synerix.android.basead3.ad.AdEvent
import com.synerix.android.basead3.util.AdEarnedReward
import com.synerix.android.basead3.util.EmptyAdAnalysisListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /**
     * Synchronized because SDK callbacks may arrive off the test thread. Iterating the list still
     * needs its lock, which count takes.
     */
    private val events: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Each callback appends one entry, so counting an entry tells how many loads, impressions,
     * closes, cooldown skips or rewards a placement had.
     */
    private val recorder = object : EmptyAdAnalysisListener() {
        override fun onAdLoaded(adId: String, loadTime: Long, cached: Boolean) {
            events += "loaded:$adId"
        }

        override fun onAdImpression(adId: String, weight: Int) {
            events += "shown:$adId"
        }

        override fun onAdDismissedFullScreenContent(adId: String, adType: AdEvent) {
            events += "closed:$adId"
        }

        override fun onSkipShowWhenCoolingDown(adId: String, lastShowTime: Long, coolDownTime: Long) {
            events += "cooling:$adId"
        }

        override fun onUserEarnedReward(adId: String, adEarnedReward: AdEarnedReward) {
            events += "reward:$adId"
        }
    }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // The app's start has started the ad SDK; it completes once the first screen is up.
        SynerixAd.eventDispatcher.addListener(recorder)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        SynerixAd.eventDispatcher.removeListener(recorder)
        AdManager.disableAds()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // The limit is five seconds of wall-clock time. On timeout the message carries the events
        // seen so far.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: $events" }
            // Each pass moves the main looper 5 ms of simulated time and sleeps 5 ms of real time,
            // so work on other threads can progress as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
            Thread.sleep(5)
        }
    }

    /**
     * Iterating a synchronizedList needs its monitor held, or a concurrent append could throw
     * ConcurrentModificationException.
     */
    private fun count(event: String) = synchronized(events) { events.count { it == event } }

    @Test
    fun interstitialShowsClosesAndReloads() {
        val id = AdPlacements.INTERSTITIAL_AD
        waitFor("interstitial load") { count("loaded:$id") == 1 }

        assertTrue(AdManager.showInterstitialResultAd())
        waitFor("interstitial close") { count("closed:$id") == 1 }
        // indexOf gives -1 when the entry is absent, so the range from 0 until the close index
        // requires the impression to be recorded and to come before the close.
        assertTrue(events.indexOf("shown:$id") in 0 until events.indexOf("closed:$id"))
        // the used ad is dropped and the next one loads
        waitFor("interstitial reload") { count("loaded:$id") == 2 }
    }

    @Test
    fun openAdWaitShowsTheAdOnceLoaded() {
        val id = AdPlacements.OPEN_APP_AD
        // Before any ad has loaded the splash timeout finds nothing to show.
        assertFalse(AdManager.AdV3Initializer.tryShowOpenAd())
        // As the splash screen: try the open ad on every load event, leave when it closes.
        val shown = AtomicBoolean(false)
        // This listener is added alongside recorder. AtomicBoolean is used because it is written
        // from the callback and read in waitFor.
        SynerixAd.eventDispatcher.addListener(object : EmptyAdAnalysisListener() {
            override fun onAdLoaded(adId: String, loadTime: Long, cached: Boolean) {
                if (!shown.get()) shown.set(AdManager.AdV3Initializer.tryShowOpenAd())
            }
        })
        waitFor("open ad shown") { shown.get() }
        waitFor("open ad closed") { count("closed:$id") == 1 }
        // Only one impression is expected, though later load events also reach the listener,
        // because shown stops further tries.
        assertEquals(1, count("shown:$id"))
    }

    @Test
    fun bannerContainerShowsTheBannerOnceLoaded() {
        val container = BannerAdContainer(activity)
        val banner = container.getChildAt(0)
        // The banner view starts GONE and must turn VISIBLE once the BANNER_AD load lands.
        assertEquals(View.GONE, banner.visibility)
        waitFor("banner load") { banner.visibility == View.VISIBLE }
        assertEquals(1, count("loaded:${AdPlacements.BANNER_AD}"))
        container.destroy()
        // destroy must remove the banner view, leaving the container with no children.
        assertEquals(0, container.childCount)
    }

    @Test
    fun exitDialogShowsTheLoadedNativeAd() {
        // The native load is awaited before the dialog is built, so the dialog has a loaded ad to
        // place in R.id.x0.
        waitFor("native load") { count("loaded:${AdPlacements.NATIVE_AD}") == 1 }
        val dialog = AdExitDialog(activity)
        dialog.show()
        val container = dialog.findViewById<FrameLayout>(R.id.x0)
        assertEquals(1, container.childCount)
        assertEquals("Ad", container.findViewById<TextView>(R.id.native_ad_headline).text.toString())
        dialog.dismiss()
    }

    @Test
    fun interstitialWithinItsIntervalIsNotShown() {
        val id = AdPlacements.INTERSTITIAL_AD
        // Every ad type gets a 60000 ms interval, so a second show within a minute of the first is
        // refused.
        SynerixAd.platform!!.callback = object : AdCallback {
            override fun getInterval(adType: AdEvent) = 60_000L
        }
        waitFor("interstitial load") { count("loaded:$id") == 1 }
        assertTrue(AdManager.showInterstitialResultAd())
        waitFor("interstitial reload") { count("loaded:$id") == 2 }

        // The second show comes right after the reload, well inside 60 s. It returns false, the
        // SDK reports one cooldown skip, and impressions stay at one.
        assertFalse(AdManager.showInterstitialResultAd())
        assertEquals(1, count("cooling:$id"))
        assertEquals(1, count("shown:$id"))
    }

    @Test
    fun disabledAdsShowNothingUntilStartedAgain() {
        waitFor("interstitial load") { count("loaded:${AdPlacements.INTERSTITIAL_AD}") == 1 }
        AdManager.disableAds()
        shadowOf(Looper.getMainLooper()).idle()

        // Once the idle has run the disable, platform must be null.
        assertNull(SynerixAd.platform)
        assertFalse(AdManager.showInterstitialResultAd())
        assertFalse(AdManager.AdV3Initializer.tryShowOpenAd())
        val banner = BannerAdContainer(activity).getChildAt(0)
        shadowOf(Looper.getMainLooper()).idle()
        // The banner stays GONE even after the looper idles, because no load arrives.
        assertEquals(View.GONE, banner.visibility)
        // a later start (the user no longer premium) brings the SDK back
        AdManager.initAds()
        // The idle lets initAds finish before platform is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(SynerixAd.platform)
    }
}
