/*
 * A FragmentTabHost subclass that adds no behaviour of its own, so layouts can refer to it by
 * name. FragmentTabHost's deprecation warning is suppressed for the whole class.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The tab host of the main screen; the tabs are switched from the bottom navigation, so its own
 * tab widget is not shown.
 */
@SuppressWarnings("deprecation")
public class MyTabHost extends FragmentTabHost {

    public MyTabHost(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructor is the one used when the view is inflated from XML.
     */
    public MyTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
