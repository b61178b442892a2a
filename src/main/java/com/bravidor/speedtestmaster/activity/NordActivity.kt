/*
 * Shows an intermediate promo page with a banner image taken from remote config. A tap on the
 * banner or on an animated icon logs a click event, then opens an external app if it is installed,
 * or a web link if not. The companion's launchNord is the entry point: it opens this page only
 * when the config asks for it, and otherwise goes straight to the same app-or-link target.
 */
package com.bravidor.speedtestmaster.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.base.BaseActivity
import com.bravidor.speedtestmaster.utils.IntentUtils
import nord.NordConfigManager

class NordActivity : BaseActivity() {

    /**
     * Uses the same event name and target as the banner handler, so analytics cannot tell icon
     * taps from banner taps.
     */
    private fun onNordIconClick(view: View) {
        AppUtil.logEvent("nord_intervel_click")
        IntentUtils.launchAppOrBrowser(
            view.context,
            "com.nordvpn.android",
            "https://go.nordvpn.net/aff_c?offer_id=525&aff_id=YOUR_AFFILIATE_ID"
        )
    }

    private fun onNordBannerClick(view: View) {
        AppUtil.logEvent("nord_intervel_click")
        IntentUtils.launchAppOrBrowser(
            view.context,
            "com.nordvpn.android",
            "https://go.nordvpn.net/aff_c?offer_id=525&aff_id=YOUR_AFFILIATE_ID"
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.B7)
        // This must come before the findViewById lookups below, which find nothing until a layout
        // is set.
        setContentView(R.layout.N)

        AppUtil.logEvent("nord_intervel_show")
        Glide.with(this)
            .load(NordConfigManager.getConfig()?.imageUrl)
            .into(findViewById<ImageView>(R.id.u7))
        findViewById<ImageView>(R.id.u7)?.setOnClickListener { view ->
            onNordBannerClick(view)
        }
        findViewById<LottieAnimationView>(R.id.t8)?.setOnClickListener { view ->
            onNordIconClick(view)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate only closes this page.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun launchNord(context: Context?) {
            val config = NordConfigManager.getConfig()
            // The == true check sends both a missing config and a false flag down the direct path.
            if (config?.isShowMiddlePage == true) {
                // When the context is null, nothing is started here.
                context?.startActivity(Intent(context, NordActivity::class.java))
            } else {
                IntentUtils.launchAppOrBrowser(
                    context,
                    "com.nordvpn.android",
                    "https://go.nordvpn.net/aff_c?offer_id=525&aff_id=YOUR_AFFILIATE_ID"
                )
            }
        }
    }
}
