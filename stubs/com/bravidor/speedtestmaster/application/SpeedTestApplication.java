package com.bravidor.speedtestmaster.application;

import android.app.Application;

import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.model.TestUrlsConfig;
import com.google.gson.Gson;

/**
 * TEMPORARY stand-in (engine branch only) for src/main/java/.../application/SpeedTestApplication.java,
 * which is left out of this branch's build until the app-shell branch brings it in. It holds the
 * members the engine calls (the real class needs getInstance(), getApp() and
 * getApplicationInstance() beside getInstance2()). Delete this file when the real class builds.
 */
public class SpeedTestApplication extends Application {
    public static long rateStartTime = -1;
    private static SpeedTestApplication instance;
    private TestUrlsConfig testUrlsConfig;
    private UserCategory userCategory = UserCategory.UNKNOWN;

    public static SpeedTestApplication getInstance() {
        return instance;
    }

    public static SpeedTestApplication getInstance2() {
        return instance;
    }

    public static SpeedTestApplication getApp() {
        return instance;
    }

    public static SpeedTestApplication getApplicationInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isInBackground() {
        return false;
    }

    public void parseTestUrlsConfig(String json) {
        testUrlsConfig = new Gson().fromJson(json, TestUrlsConfig.class);
    }

    public TestUrlsConfig getTestUrlsConfig() {
        return testUrlsConfig;
    }

    public UserCategory getUserCategory() {
        return userCategory;
    }

    public void setUserCategory(UserCategory userCategory) {
        this.userCategory = userCategory;
    }

    /** The real class loads the remote config here; this temporary stand-in has none to load. */
    public void loadRemoteConfig() {
    }
}
