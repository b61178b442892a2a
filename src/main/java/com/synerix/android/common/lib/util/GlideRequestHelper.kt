/*
 * Returns a Glide RequestManager only while the owning activity is not finishing, otherwise null,
 * so callers must handle null instead of loading into a closing screen.
 */
package com.synerix.android.common.lib.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object GlideRequestHelper {

    private fun isAlive(context: Context?): Boolean {
        if (context == null) return false
        val activity = when (context) {
            is Activity -> context
            is ContextWrapper -> context.baseContext as? Activity
            else -> null
        }
        // Contexts that resolve to no activity, such as the application context, count as alive;
        // only one ContextWrapper level is unwrapped.
        return activity == null || !activity.isFinishing
    }

    fun withContext(context: Context): RequestManager? {
        return if (isAlive(context)) Glide.with(context) else null
    }

    fun withView(view: View): RequestManager? {
        return if (isAlive(view.context)) Glide.with(view) else null
    }

    fun withFragment(fragment: Fragment): RequestManager? {
        // A fragment not attached to an activity has a null activity here, so it yields null.
        return if (isAlive(fragment.activity)) Glide.with(fragment) else null
    }
}
