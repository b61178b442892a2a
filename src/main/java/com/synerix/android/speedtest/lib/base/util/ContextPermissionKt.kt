/*
 * Reports whether this context holds a permission, by comparing PermissionChecker's result with
 * PERMISSION_GRANTED.
 */
package com.synerix.android.speedtest.lib.base.util

import android.content.Context
import androidx.core.content.PermissionChecker

fun Context.hasPermission(permission: String) : Boolean {
    return PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED
}
