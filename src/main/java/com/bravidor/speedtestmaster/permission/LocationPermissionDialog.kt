/*
 * Shows two status rows, one for the fine-location permission and one for the system location
 * service. Both states are read once, when the dialog is built. A row whose requirement is already
 * met is disabled and shows one string; a row whose requirement is not met is enabled and shows
 * another. Tapping the permission row only reports success to the callback and leaves the dialog
 * open. Tapping the service row opens the location settings through Navigator and then dismisses
 * the dialog. The close icon only dismisses it.
 */
package com.bravidor.speedtestmaster.permission

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.base.Navigator
import com.bravidor.speedtestmaster.http.AccessCheckCallback
import com.bravidor.speedtestmaster.utils.DensityUtil
import com.bravidor.speedtestmaster.utils.PermissionUtil

class LocationPermissionDialog(context: Context, accessCheckCallback: AccessCheckCallback?) :
        Dialog(context, R.style.i5) {
    init {
        setContentView(R.layout.r1)
        // These two ids come from the R class of com.internet.speedtest.check.wifi.meter, not from
        // the package's own R.
        val ivClose: ImageView? = findViewById(com.internet.speedtest.check.wifi.meter.R.id.ivClose)
        val tvAccessLocationPermission: TextView? = findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvPermission)
        val tvLocationService: TextView? = findViewById(R.id.rh)
        // This check runs only at construction, so a permission granted while the dialog stays
        // open does not refresh this row.
        if (PermissionUtil.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
            // A disabled view gets no click callbacks, so the listener set below cannot fire once
            // the permission is held.
            tvAccessLocationPermission?.isEnabled = false
            tvAccessLocationPermission?.text = context.getString(R.string.m8)
        } else {
            tvAccessLocationPermission?.isEnabled = true
            tvAccessLocationPermission?.text = context.getString(R.string.l8)
        }
        // The service check is given the application instance rather than the dialog's context.
        val application = SpeedTestApplication.getApp()
        if (PermissionUtil.isLocationServiceEnable(application)) {
            tvLocationService?.isEnabled = false
            tvLocationService?.text = context.getString(R.string.U0)
        } else {
            tvLocationService?.isEnabled = true
            tvLocationService?.text = context.getString(R.string.S0)
        }
        ivClose?.setOnClickListener {
            dismissDialog()
        }
        tvAccessLocationPermission?.setOnClickListener {
            onGrantClick(accessCheckCallback)
        }
        tvLocationService?.setOnClickListener {
            openLocationSettings(context)
        }
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun onGrantClick(accessCheckCallback: AccessCheckCallback?) {
        // This handler does not dismiss the dialog.
        accessCheckCallback?.onSuccess()
    }

    private fun openLocationSettings(context: Context) {
        Navigator.navigateLocationServiceSetting(context)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        window?.setLayout((DensityUtil.getExactScreenWidth(context) * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
