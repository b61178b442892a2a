/*
 * Sets a click listener that sends each click through SafeClickListener before onSafeClick runs.
 */
package com.synerix.android.common.lib.ext

import android.view.View
import listener.SafeClickListener

fun View.setAntiFastClickListener(onSafeClick: (View) -> Unit) {
    val innerListener = SafeClickListener { onSafeClick(it) }
    this.setOnClickListener(innerListener)
}
