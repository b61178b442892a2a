/*
 * Starts, initializes the Facebook ads dynamic loader, logs an event, then closes itself without
 * showing anything.
 */
package com.synerix.android.speedtestmaster.ad.mediation;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;

public class AdMediationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, which finishes at once.
        DynamicLoaderFactory.initialize(getApplicationContext(), null, null, true);
        AppUtil.logEvent("fb_mediation_init");
        // Closes immediately, since the activity only runs setup.
        finish();
    }
}
