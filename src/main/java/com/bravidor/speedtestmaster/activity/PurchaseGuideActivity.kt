/*
 * Decides whether the launch paywall is due and shows it. The activity copies its own extras to
 * MainActivity and starts it with PremiumActivity stacked above, so leaving the paywall lands on
 * the main screen. The companion asks Helper whether the guide is due, records the show time, and
 * opens the paywall. It also holds ad loading back on the same check.
 */
package com.bravidor.speedtestmaster.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bravidor.speedtestmaster.base.BaseActivity
import com.bravidor.speedtestmaster.premium.PremiumActivity
import com.bravidor.speedtestmaster.premium.PremiumStatus
import com.bravidor.speedtestmaster.premium.PurchaseEntrance
import com.bravidor.speedtestmaster.premium.PurchaseGuide
import com.bravidor.speedtestmaster.utils.TestCount

/**
 * The purchase guide at launch: opens the main screen with the paywall on top of it, then leaves.
 * Whether it is due follows [PurchaseGuide] (remote config android_purchase_guide_config).
 */
class PurchaseGuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val main = Intent(this, MainActivity::class.java)
        // Whatever extras started this screen are copied to MainActivity unchanged.
        intent?.extras?.let { main.putExtras(it) }
        val premium = Intent(this, PremiumActivity::class.java)
            .putExtra(PremiumActivity.EXTRA_SOURCE, PurchaseEntrance.LAUNCH_VIP.value)
        // startActivities puts the last intent on top: PremiumActivity shows first and
        // MainActivity waits below it.
        startActivities(arrayOf(main, premium))
        // This screen finishes at once, so it never stays in the back stack.
        finish()
    }

    class Helper {
        /**
         * Due for a user without premium access, as often as the guide's config in force allows
         * (read at each start, after the online config of an earlier one).
         */
        fun shouldShowGuide(context: Context): Boolean =
            !PremiumStatus.INSTANCE.hasPremiumAccess() &&
                PurchaseGuide().shouldShowGuide(context, TestCount.getTestCount(context).toLong())

        /**
         * Records the show time that the next shouldShowGuide check reads.
         */
        fun markShown(context: Context) {
            PurchaseGuide.instance.recordLastShowTime(context)
        }
    }

    companion object {
        @JvmField
        val helper = Helper()

        /** Ads wait while the guide is about to be shown. */
        @JvmStatic
        fun shouldLoadAds(context: Context): Boolean = !helper.shouldShowGuide(context)

        /** Shows the guide when it is due; true when it was shown. */
        fun showIfNeeded(activity: Activity): Boolean {
            if (!helper.shouldShowGuide(activity)) {
                return false
            }
            // The show is recorded before the paywall starts, so the next shouldShowGuide call
            // already counts this showing.
            helper.markShown(activity)
            PremiumActivity.start(activity, PurchaseEntrance.LAUNCH_VIP.value)
            return true
        }
    }
}
