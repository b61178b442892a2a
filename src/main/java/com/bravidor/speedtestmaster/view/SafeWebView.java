/*
 * A WebView whose constructors all receive a context built from a new, default Configuration
 * object. It also absorbs exceptions thrown while setting the over-scroll mode.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(withDefaultConfig(context));
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(withDefaultConfig(context), attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withDefaultConfig(context), attrs, defStyleAttr);
    }

    /**
     * Every constructor wraps the caller's context here before passing it to WebView.
     */
    public static Context withDefaultConfig(Context context) {
        return context.createConfigurationContext(new Configuration());
    }

    @Override
    public void setOverScrollMode(int mode) {
        // View's constructor calls this method, so an exception here would otherwise abort
        // construction.
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
