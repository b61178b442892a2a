<<<<<<< HEAD
=======
/* Stand-in for Firebase Analytics (Firebase is not served by Maven Central): events go to the
 * device log instead of being sent anywhere. */
>>>>>>> ads
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

<<<<<<< HEAD
/**
 * Stand-in for Firebase Analytics (not served): events and user properties go to the log only.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
=======
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + (params == null ? "" : " " + params));
>>>>>>> ads
    }
}
