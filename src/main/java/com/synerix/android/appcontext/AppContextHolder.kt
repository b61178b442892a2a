/*
 * Keeps the Application and a weak reference to the latest created or resumed activity by
 * registering itself for activity lifecycle callbacks. AppContextInitializer calls init at startup
 * with the application context. Calling init again with the same application does nothing. Readers
 * get null before init, or when no live activity is tracked.
 */
package com.synerix.android.appcontext

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import java.lang.ref.WeakReference

/**
 * Holds the application context and the activity in front, for library code that has neither.
 * Filled at process start by [AppContextInitializer] (androidx.startup).
 */
object AppContextHolder : Application.ActivityLifecycleCallbacks {

    private var app: Application? = null
    /**
     * Weak, so the holder never keeps an activity alive by itself.
     */
    private var activityRef: WeakReference<Activity>? = null

    /** The application, or null before [init]. */
    val appContext: Context?
        get() = app

    /** The last created or resumed activity that is not yet destroyed. */
    val currentActivity: Activity?
        get() = activityRef?.get()

    fun init(application: Application) {
        // Same instance: registering again would deliver every callback twice.
        if (app === application) return
        // When a different application is passed, the callbacks move from the old one to it.
        app?.unregisterActivityLifecycleCallbacks(this)
        app = application
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Both created and resumed take the front slot, so returning to an older activity makes it
        // current again when it resumes.
        activityRef = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the tracked activity is the one destroyed; destroying a background
        // activity keeps the front one.
        if (activityRef?.get() === activity) activityRef = null
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

class AppContextInitializer : Initializer<AppContextHolder> {
    override fun create(context: Context): AppContextHolder {
        // The cast throws if the application context is not an Application.
        AppContextHolder.init(context.applicationContext as Application)
        return AppContextHolder
    }

    /**
     * No other initializer has to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
