/*
 * Extends ContentLoadingProgressBar only so that restoring saved view state cannot throw out of
 * the view.
 */
package com.bravidor.speedtestmaster.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.core.widget.ContentLoadingProgressBar

class ContentLoadingProgressBar2(context: Context, attrs: AttributeSet?): ContentLoadingProgressBar(context, attrs) {

    // Errors while restoring saved state are ignored.
    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            // Catching Throwable also swallows Errors; a failed restore keeps whatever state the
            // superclass had set before throwing.
            super.onRestoreInstanceState(state)
        } catch (_: Throwable) { }
    }
}
