/*
 * Shows a location prompt from layout s1 with two choices, pg and bg. Each choice writes false
 * under LOCATION_DIALOG in the default shared preferences, then dismisses the dialog, and only
 * then calls the optional callback with success or failure. Because of that order, the callback
 * runs with this dialog already closed; LocationConfirmDialog uses the reverse order. The width is
 * 90% of the screen and the height wraps the content.
 */
package com.bravidor.speedtestmaster.permission

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.http.AccessCheckCallback
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil
import com.bravidor.speedtestmaster.utils.DensityUtil

class LocationDialog(context: Context, accessCheckCallback: AccessCheckCallback?) : Dialog(context, R.style.i5) {

    init {
      setContentView(R.layout.s1)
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
        // 记录已经展示弹窗
        BaseSharedPreferencesUtil.putBoolean(LOCATION_DIALOG, false)
        dismiss()
        accessCheckCallback?.onSuccess()
    }
    
    private fun onRejectClick(accessCheckCallback: AccessCheckCallback?) {
        // 记录已经展示弹窗
        BaseSharedPreferencesUtil.putBoolean(LOCATION_DIALOG, false)
        dismiss()
        accessCheckCallback?.onFailed()
    }    
    override fun onStart() {
        super.onStart()
        window?.setLayout((DensityUtil.getExactScreenWidth(context) * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    companion object {
       /**
        * This is the preference key that both handlers write. Whichever button is pressed, the
        * stored value is false.
        */
       const val LOCATION_DIALOG = "location_dialog"
    }
    
}
