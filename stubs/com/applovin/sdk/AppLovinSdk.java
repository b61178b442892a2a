/* Stand-in for the AppLovin MAX SDK (not served by Maven Central): loads fill at once with a plain
 * placeholder so the app's own ad code runs; nothing is requested, paid or counted. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final long INIT_ROUND_TRIP_MS = 500;
    private static AppLovinSdk instance;
    private boolean initialized;
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // The country code comes from the device's default locale, whereas the SDK reports the one
        // from its server's answer.
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        // Completes after the SDK's network round trip, as the real one does: by then the app's
        // first screen is up.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(configuration);
        }, INIT_ROUND_TRIP_MS);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
