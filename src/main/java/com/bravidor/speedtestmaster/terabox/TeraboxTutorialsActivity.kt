/*
 * Shows a tutorial screen drawn edge to edge behind the system bars. Its back icon finishes the
 * activity, which returns to the screen that opened it, such as the redemption code page.
 */
package com.bravidor.speedtestmaster.terabox

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.internet.speedtest.check.wifi.meter.R
import com.bravidor.speedtestmaster.R.id
import com.bravidor.speedtestmaster.base.BaseActivity
import com.bravidor.speedtestmaster.view.RtlCompatImageView

class TeraboxTutorialsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(R.layout.activity_terabox_tutorials)

        findViewById<RtlCompatImageView>(id.iv_back)?.setOnClickListener {
            finish()
        }
    }
}
