/* Stand-in for Firebase Analytics KTX (Firebase is not served by Maven Central). */
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/**
 * Passes null where Firebase KTX passes the default app's context.
 */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)

/** Collects the parameters of an event into a bundle. */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Double) = bundle.putDouble(key, value)
}
