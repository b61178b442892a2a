/*
 * Offers one shared LocationCheck and a method that shows LocationDialog. requestLocation shows
 * the dialog without consulting shouldRequest, so making that check is the caller's job.
 */
package com.bravidor.speedtestmaster.permission;

import android.Manifest;
import android.content.Context;

import com.bravidor.speedtestmaster.http.AccessCheckCallback;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.PermissionUtil;

/**
 * The location pre-permission step before a Wi-Fi test: {@link LocationDialog} explains the
 * request once; its answer goes to the callback.
 */
public class PermissionHelper {

    public static final LocationCheck locationCheck = new LocationCheck();

    public static class LocationCheck {
        /** Due while the dialog was never answered and location is not granted. */
        public boolean shouldRequest() {
            // The stored flag defaults to true, so a fresh install is asked; a stored false or a
            // granted fine location permission makes this false.
            return BaseSharedPreferencesUtil.getBoolean(LocationDialog.LOCATION_DIALOG, true)
                    && !PermissionUtil.INSTANCE.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public static void requestLocation(Context context, AccessCheckCallback callback) {
        new LocationDialog(context, callback).show();
    }
}
