package com.bravidor.speedtestmaster.utils

import android.os.Build

object PermissionCompatUtils {

    /**
     * Whether the current device model needs the request regardless of the API level
     *
     * @return activate or not
     */
    private fun needBySpecificDevice(): Boolean {
        // Requested on this one model even below API 29.
        return Build.BRAND == "HUAWEI" && Build.MODEL == "DUB-LX1"
    }

    fun needRequestLocationAndPhoneStatePermission(): Boolean {
        // API 29 and above always needs both permissions.
        return Build.VERSION.SDK_INT >= 29 ||
                needBySpecificDevice()
    }
}
