/*
 * Answers location and permission questions: whether GPS or network location is switched on,
 * whether a permission is granted to the application context, and both together for fine location;
 * it also exposes an OS-type flag from OSUtil.
 */
package com.bravidor.speedtestmaster.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.bravidor.speedtestmaster.application.SpeedTestApplication

object PermissionUtil {

    @JvmStatic
    fun isLocationServiceEnable(context: Context): Boolean {
        val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @JvmStatic
    val isWonderfulOS: Boolean
        get() = OSUtil.getInstance().isColorOS || OSUtil.getInstance().isFuntouchOS


    fun checkLocationPermissionAndService(): Boolean {
        // Both checks use the application context, and && skips the permission check when location
        // service is off.
        return isLocationServiceEnable(SpeedTestApplication.getApp())
                && isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun isPermissionGranted(permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            SpeedTestApplication.getApp(), permission
        )
    }
}
