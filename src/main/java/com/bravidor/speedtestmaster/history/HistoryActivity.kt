/*
 * Shows the history list and opens a selected speed-test result over it. onCreate puts a
 * HistoryDetailFragment into the D2 container. showResultFragment places a ResultDetailFragment
 * into flTestResult and makes the S5 frame visible. onBackPressed treats S5's visibility as the
 * sign that a result is open.
 */
package com.bravidor.speedtestmaster.history

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.internet.speedtest.check.wifi.meter.R
import com.bravidor.speedtestmaster.base.BaseActivity
import com.bravidor.speedtestmaster.result.ResultDetailFragment
import com.bravidor.speedtestmaster.result.base.SpeedTestResult

class HistoryActivity: BaseActivity() {

    private fun removeResultFragment() {
        // Does nothing when flTestResult holds no fragment; commitAllowingStateLoss avoids an
        // exception after state has been saved.
        supportFragmentManager.findFragmentById(R.id.flTestResult)?.also {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    fun showResultFragment(result: SpeedTestResult) {
        val f = ResultDetailFragment()
        val args = Bundle()
        // The source is stored as its ordinal under "history", and isShared is stored under
        // "is_network_switched".
        args.putParcelable("record", result.record)
        args.putInt("history", result.source.ordinal)
        args.putBoolean("is_network_switched", result.isShared)
        f.arguments = args

        // This visibility flag, not the back stack, is what onBackPressed checks.
        findViewById<FrameLayout>(com.bravidor.speedtestmaster.R.id.S5)?.visibility = View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            com.bravidor.speedtestmaster.R.anim.o,
            com.bravidor.speedtestmaster.R.anim.p,
            com.bravidor.speedtestmaster.R.anim.o,
            com.bravidor.speedtestmaster.R.anim.p)
        transaction.replace(R.id.flTestResult, f)

        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Back never reaches the default handling here, so stack entries are never popped by it.
        if (findViewById<FrameLayout>(com.bravidor.speedtestmaster.R.id.S5)?.visibility == View.VISIBLE) {
            //如果测速结果页面存在，则移除该fragment
            removeResultFragment()
            findViewById<FrameLayout>(com.bravidor.speedtestmaster.R.id.S5)?.visibility = View.GONE
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(com.bravidor.speedtestmaster.R.layout.L)
        // A new fragment is created on every onCreate, including recreation, and it replaces
        // whatever the container holds.
        val fragment = HistoryDetailFragment()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(com.bravidor.speedtestmaster.R.id.D2, fragment)

        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
}
