/*
 * Stand-in for the data-binding runtime's TextViewBindingAdapter: android:text, leaving a text
 * that is already shown untouched.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
