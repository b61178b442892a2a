/*
 * A process-wide singleton: init has the application parse its remote test config, then sets the
 * flag that isInitialized reports. init does not check that flag itself, so whether to call it
 * again is up to the caller.
 */
package com.bravidor.speedtestmaster.manager;

import android.app.Activity;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;

/**
 * Readies the speed test engine once: the test servers of the stored or online test config.
 */
public class SpeedTestManager {
    private static final SpeedTestManager INSTANCE = new SpeedTestManager();

    private boolean initialized;

    public static SpeedTestManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The activity is only a route to the application, which must be a SpeedTestApplication or the
     * cast throws.
     */
    public void init(Activity activity) {
        SpeedTestApplication app = (SpeedTestApplication) activity.getApplication();
        app.parseTestUrlsConfig(app.getRemoteTestConfig());
        initialized = true;
    }
}
