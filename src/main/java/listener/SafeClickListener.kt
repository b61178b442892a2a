/*
 * Adapts a Kotlin lambda to OnMultipleClickListener: each click that reaches onSingleClick is
 * passed on, with its view, to onSafeClick.
 */
package listener

import android.view.View
import com.bravidor.speedtestmaster.base.OnMultipleClickListener

/**
 * A click listener that drops clicks coming faster than [OnMultipleClickListener] allows.
 */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : OnMultipleClickListener() {
    override fun onSingleClick(v: View) = onSafeClick(v)
}
