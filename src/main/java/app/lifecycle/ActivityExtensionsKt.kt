/*
 * Checks whether an activity's current lifecycle state is at least resumed, or at least started.
 */
package app.lifecycle

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle

fun ComponentActivity.isResumed(): Boolean {
    return lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}

fun ComponentActivity.isStarted(): Boolean {
    return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
