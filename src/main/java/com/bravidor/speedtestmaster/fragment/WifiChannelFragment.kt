/*
 * Gates the Wi-Fi channel scan behind the fine-location permission and the device's location
 * services. onStart calls showPermissionDialog, which starts scanning at once if both are ready
 * and otherwise shows a LocationPermissionDialog. Accepting that dialog requests the runtime
 * permission. Declining or cancelling it goes through refreshWifiState, which picks the matching
 * prompt. onRequestPermissionsResult either re-runs the check after a grant or shows the
 * permission layout after a denial. The permission button reopens the dialog or sends the user to
 * the app's settings page.
 */
package com.bravidor.speedtestmaster.fragment

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import com.synerix.android.common.lib.ext.safetyShow
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.base.Navigator
import com.bravidor.speedtestmaster.http.AccessCheckCallback
import com.bravidor.speedtestmaster.permission.LocationPermissionDialog
import com.bravidor.speedtestmaster.toolbox.wifianalysis.WifiAnalyzeFragment
import com.bravidor.speedtestmaster.utils.PermissionUtil

open class WifiChannelFragment: WifiAnalyzeFragment() {

    companion object {
        /**
         * Passed to requestPermissions; onRequestPermissionsResult ignores results that carry any
         * other code.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
    }

    /**
     * Holds the most recently shown LocationPermissionDialog so a grant can dismiss it; each new
     * dialog replaces it.
     */
    private var dialog: Dialog? = null

    /**
     * view?.post runs the scan only after the view can process its queue, and does nothing if the
     * view is null; with location services off it falls back to showPermissionRequest.
     */
    private fun scanWhenLocationReady() {
        val context = SpeedTestApplication.getInstance2()
        if (PermissionUtil.isLocationServiceEnable(context)) {
            view?.post {
                AppUtil.logEvent("Page_WifiChannel_Show")
                startScanning()
            }
        } else {
            showPermissionRequest()
        }
    }

    private fun showPermissionDialog() {
        // Both the permission and the location-services check in hasLocationAccess must pass
        // before scanning starts without any dialog.
        if (hasLocationAccess()) {
            startScanning()
        } else {
            // When the fragment has no context, no dialog is built and dialog keeps its old value.
            context?.let { context ->
                dialog = LocationPermissionDialog(context, object : AccessCheckCallback {
                    // Declining the dialog and cancelling it (the listener below) both re-evaluate
                    // through refreshWifiState.
                    override fun onFailed() {
                        refreshWifiState()
                    }

                    // Only asks the system for the permission; the answer arrives in
                    // onRequestPermissionsResult.
                    override fun onSuccess() {
                        requestPermissions(
                            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                            LOCATION_PERMISSION_REQUEST_CODE
                        )
                    }

                }).also {
                    it.setOnCancelListener {
                        refreshWifiState()
                    }
                    it.safetyShow()
                }
            }
        }
    }

    /**
     * The permission is checked before location services, and either one failing returns false.
     */
    private fun hasLocationAccess(): Boolean {
        if (!PermissionUtil.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false
        }

        val context = SpeedTestApplication.getInstance2()
        if (!PermissionUtil.isLocationServiceEnable(context)) {
            return false
        }

        return true
    }

    /**
     * When both are off, the services-off branch wins, e.g. permission denied plus services off
     * shows the services message, not the permission layout.
     */
    private fun refreshWifiState() {
        if (hasLocationAccess()) {
            startScanning()
        } else {
            val app = SpeedTestApplication.getInstance2()
            if (!PermissionUtil.isLocationServiceEnable(app)) {
                showPermissionRequest()
                messageText?.setText(context?.getString( R.string.Ne))
                permissionButton?.setText(context?.getString(R.string.Q5))
            } else if (!PermissionUtil.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionLayout()
            }
        }
    }

    override fun onViewInflated(view: View?) {
        super.onViewInflated(view)
        permissionButton?.setOnClickListener {
            AppUtil.logEvent("Permission1_WifiChannel_Allow")
            activity?.let {
                // This is false both before the first request and after the user chose not to be
                // asked again, so false sends the user to the app details settings.
                val hasGrant = ActivityCompat.shouldShowRequestPermissionRationale(
                    it, Manifest.permission.ACCESS_FINE_LOCATION
                )
                if (hasGrant) {
                    showPermissionDialog()
                } else {
                    Navigator.navigateAppDetailsSetting(context)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty grantResults, as for an interrupted request, are ignored.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialog?.dismiss()
                // Re-running the check scans only if location services are also on; otherwise a
                // new dialog is shown.
                showPermissionDialog()
            } else{
                AppUtil.logEvent("Permission1_WifiChannel_Show")
                showPermissionLayout()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the settings page re-checks access.
        showPermissionDialog()
    }
}
