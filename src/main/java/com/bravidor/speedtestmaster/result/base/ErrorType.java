/*
 * Maps each diagnosis outcome to an analytics label and to the title, icon, description and
 * solution resources that the diagnosis page binds into its result views.
 */
package com.bravidor.speedtestmaster.result.base;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bravidor.speedtestmaster.R;

public enum ErrorType {
    /**
     * Constructor arguments run label, title, icon, description, solution, so a swapped pair would
     * show the wrong text with no compile error.
     */
    CONNECTIVITY("Connectivity", R.string.O4, R.mipmap.P0, R.string.q2, R.string.A4),
    DNS("DNS", R.string.i3, R.mipmap.T, R.string.k3, R.string.j3),
    UNKNOWN("UnKnown", R.string.l7, R.mipmap.z0, R.string.te, R.string.m7);

    private String label;
    @StringRes
    private int titleRes;
    @DrawableRes
    private int iconRes;
    @StringRes
    private int descriptionRes;
    @StringRes
    private int solutionRes;

    ErrorType(String label, @StringRes int titleRes, @DrawableRes int iconRes, @StringRes int descriptionRes, @StringRes int solutionRes) {
        this.label = label;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.descriptionRes = descriptionRes;
        this.solutionRes = solutionRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getSolutionRes() {
        return solutionRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getLabel() {
        return label;
    }
}
