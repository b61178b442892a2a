/*
 * Shows a redemption code screen. Back closes it, the tutorials link opens
 * TeraboxTutorialsActivity, and redeem saves the typed code through RedemptionCodeHelper before
 * opening a browser link. On creation, a previously saved code is put back into the code field.
 */
package com.bravidor.speedtestmaster.terabox

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.WindowCompat
import com.internet.speedtest.check.wifi.meter.R
import com.bravidor.speedtestmaster.R.id
import com.bravidor.speedtestmaster.base.BaseActivity
import com.bravidor.speedtestmaster.base.UrlCtrlUtil
import com.bravidor.speedtestmaster.view.RtlCompatImageView
import support.RedemptionCodeHelper

/**
 * 兑换码
 */
class TeraboxRedemptionCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(R.layout.activity_terabox_redemption_code)

        findViewById<RtlCompatImageView>(id.iv_back)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(id.tv_tutorials)?.setOnClickListener {
            startActivity(Intent(this@TeraboxRedemptionCodeActivity, TeraboxTutorialsActivity::class.java))
        }

        findViewById<TextView>(id.tv_redeem)?.setOnClickListener {
            // Saving happens before the browser opens, so the code is kept when the user returns.
            RedemptionCodeHelper.saveCode(findViewById<TextView>(id.tv_code).text.toString())
            UrlCtrlUtil.openBrowser(this@TeraboxRedemptionCodeActivity, "https://dubox.onelink.me/YOUR_ONELINK_ID?pid=examplevendor&c=ExampleVendor")
        }
        RedemptionCodeHelper.getSavedCode()?.let {
            // An empty saved code leaves the field's layout text unchanged.
            if (it.isNotEmpty()) {
                findViewById<TextView>(id.tv_code).text = it
            }
        }
    }
}
