/*
 * Signal-quality levels ordered from NO_SIGNAL up to EXCELLENT, each pairing a label string with a
 * small and a large icon for display.
 */
package com.bravidor.speedtestmaster.toolbox.base;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bravidor.speedtestmaster.R;

public enum WifiSignalLevel {

    /**
     * Uses the same image for both icon sizes, unlike the other levels.
     */
    NO_SIGNAL(
        R.string.x7,
        R.mipmap.A0,
        R.mipmap.A0
    ),
    WEAK(
        R.string.Je,
        R.mipmap.I1,
        R.mipmap.J1
    ),
    FAIR(
        R.string.k4,
        R.mipmap.E1,
        R.mipmap.F1
    ),
    GOOD(
        R.string.wa,
        R.mipmap.G1,
        R.mipmap.H1
    ),
    EXCELLENT(
        R.string.h8,
        R.mipmap.C1,
        R.mipmap.D1
    ),
    ;

    @StringRes
    private int textRes;

    @DrawableRes
    private int iconRes;

    @DrawableRes
    private int largeIconRes;

    /**
     * The resources are fixed per level, and the getters return them unchanged.
     */
    WifiSignalLevel(int textRes, int iconRes, int largeIconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        this.largeIconRes = largeIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }
}
