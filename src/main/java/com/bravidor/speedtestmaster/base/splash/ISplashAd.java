/*
 * Splash ad contract extending IAd; show takes a container, an index and a view, and returns a
 * boolean.
 */
package com.bravidor.speedtestmaster.base.splash;

import android.view.View;
import android.view.ViewGroup;

import com.bravidor.speedtestmaster.ad.common.IAd;

/**
 * Splash Ad Entity
 */
public interface ISplashAd extends IAd {
    boolean show(ViewGroup splashContainer, int prioritiesIndex,
                 final View view);
}
