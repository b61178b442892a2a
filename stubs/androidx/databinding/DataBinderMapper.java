/*
 * Stand-in for the data-binding runtime's DataBinderMapper: makes the binding object of a layout,
 * told by its root tag "layout/<name>_0".
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /**
     * This mapper is keyed by the root's layout tag, where the library's mapper is asked with a
     * layout id.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View root, String layoutTag);
}
