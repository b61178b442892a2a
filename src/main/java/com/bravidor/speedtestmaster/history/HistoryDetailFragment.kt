/*
 * Adapts HistoryFragment for HistoryActivity. Tapped results go to the activity's detail view, and
 * starting an automatic test closes the activity. The a7 image is shown and works as a close
 * button.
 */
package com.bravidor.speedtestmaster.history

import android.os.Bundle
import android.view.View
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.result.base.SpeedTestResult
import com.bravidor.speedtestmaster.view.RtlCompatImageView

class HistoryDetailFragment: HistoryFragment() {

    override fun showTestResult(result: SpeedTestResult) {
        (activity as? HistoryActivity)?.showResultFragment(result)
    }

    override fun startAutoSpeedTest() {
        super.startAutoSpeedTest()
        // Closes the activity after the parent class has started the test.
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same view is looked up twice; once visible, a tap on it finishes the activity.
        requireView().findViewById<RtlCompatImageView>(R.id.a7)?.visibility = View.VISIBLE
        requireView().findViewById<RtlCompatImageView>(R.id.a7)?.setOnClickListener {
            activity?.finish()
        }
    }
}
