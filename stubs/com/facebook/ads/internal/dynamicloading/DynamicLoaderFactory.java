package com.facebook.ads.internal.dynamicloading;

import android.content.Context;

/**
 * Stand-in for the Meta Audience Network SDK's loader (not served), which the ad library's
 * mediation screen starts. No network SDK exists here, so there is nothing to load.
 */
public class DynamicLoaderFactory {

    public static void initialize(Context context, Object settings, Object listener, boolean multiprocess) {
    }
}
