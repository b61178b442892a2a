/*
 * Lacks the library's setMenuCreator and setOnMenuItemClickListener, so no swipe menu can be set
 * up.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served by Maven
 * Central): a plain ListView without swipe menus. The app's LoadMoreListView only uses the
 * ListView members (footers, adapter, scroll listener).
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
