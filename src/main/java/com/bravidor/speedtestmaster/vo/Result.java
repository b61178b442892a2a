/*
 * A labelled result for display: the value and its unit as text, and the string resource id of its
 * title.
 */
package com.bravidor.speedtestmaster.vo;

import androidx.annotation.StringRes;

public class Result {
    private String result;
    private String unit;//单位
    @StringRes
    private int titleResid;

    public String getResult() {
        return result;
    }

    public int getTitleResid() {
        return titleResid;
    }

    public String getUnit() {
        return unit;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTitleResid(@StringRes int titleResid) {
        this.titleResid = titleResid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
