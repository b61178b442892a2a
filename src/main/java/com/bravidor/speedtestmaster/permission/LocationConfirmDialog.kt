/*
 * Shows a location-access confirmation. Tapping the view with id pg reports success to the
 * optional callback, and tapping bg reports failure. Either tap then closes the dialog. Each time
 * the dialog starts, its window width is set to 90% of the screen width and its height wraps the
 * content.
 */
package com.bravidor.speedtestmaster.permission

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.http.AccessCheckCallback
import com.bravidor.speedtestmaster.utils.DensityUtil

class LocationConfirmDialog(context: Context, accessCheckCallback: AccessCheckCallback?) : Dialog(context, R.style.i5) {
    init {
        setContentView(R.layout.B1)
        val tvTitle: TextView? = findViewById(R.id.pg)
        val tvCancel: TextView? = findViewById(R.id.bg)
        tvTitle?.setOnClickListener {
            onGrantClick(accessCheckCallback)
        }
        tvCancel?.setOnClickListener {
           onRejectClick(accessCheckCallback)
        }
    }
    
    private fun onGrantClick(accessCheckCallback: AccessCheckCallback?) {
        accessCheckCallback?.onSuccess()
        dismiss()
    }
    
    private fun onRejectClick(accessCheckCallback: AccessCheckCallback?) {
        accessCheckCallback?.onFailed()
        dismiss()
    }
    
    override fun onStart() {
        super.onStart()
        // If getExactScreenWidth returns 1080, the width is 972; toInt drops any fraction, so 1079
        // gives 971.
        window?.setLayout((DensityUtil.getExactScreenWidth(context) * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    
}
