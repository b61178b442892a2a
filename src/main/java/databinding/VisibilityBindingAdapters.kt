/*
 * Binding adapters that set a view's visibility or selected state from a Boolean.
 */
package databinding

import android.view.View
import androidx.databinding.BindingAdapter

object VisibilityBindingAdapters {

    @JvmStatic
    @BindingAdapter("visibleGone")
    fun View.setVisibleGone(show: Boolean) {
        // GONE also frees the view's space in the layout.
        visibility = if (show) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("visibleOrNot")
    fun View.setVisibleOrNot(show: Boolean) {
        // INVISIBLE hides the view but keeps its space.
        visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Delegates to setVisibleGone, so false removes the view from layout.
     */
    @JvmStatic
    @BindingAdapter("visible")
    fun View.setVisible(show: Boolean) = setVisibleGone(show)

    @JvmStatic
    @BindingAdapter("selectedState")
    fun View.setSelectedState(selected: Boolean) {
        isSelected = selected
    }
}
