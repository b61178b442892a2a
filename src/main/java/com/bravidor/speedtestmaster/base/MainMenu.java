/*
 * Lists the four main tabs in display order, each with a numeric value, normal and pressed icons,
 * and normal and pressed text colours. Every tab uses tab_text_color when normal and
 * main_green_color when pressed; only the icons differ between tabs.
 */
package com.bravidor.speedtestmaster.base;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.internet.speedtest.check.wifi.meter.R;

/**
 * Each value matches the constant's position, 0 to 3, so code that relies on value keeps working
 * only while that order and numbering stay in step.
 */
public enum MainMenu {
    //value, normalDrawable, pressedDrawable, normalTextColor, pressedTextColor

    TEST(0, R.mipmap.tab_dial_normal, R.mipmap.tab_dial_pressed,
            R.color.tab_text_color, R.color.main_green_color),

    HISTORY(1, R.mipmap.tab_history_normal, R.mipmap.tab_history_pressed,
            R.color.tab_text_color, R.color.main_green_color),

    TOOLS(2, R.mipmap.tab_toolbox_normal, R.mipmap.tab_toolbox_pressed,
            R.color.tab_text_color, R.color.main_green_color),

    SETTING(3, R.mipmap.tab_setting_normal, R.mipmap.tab_setting_pressed,
            R.color.tab_text_color, R.color.main_green_color);

    private int value;

    @DrawableRes
    private int normalDrawableResId;

    @DrawableRes
    private int pressedDrawableResId;

    @ColorRes
    int normalTextColorId;

    @ColorRes
    int pressedTextColorId;


    MainMenu(int value, int normalDrawableResId, int pressedDrawableResId,
             int normalTextColorId, int pressedTextColorId) {
        this.value = value;
        this.normalDrawableResId = normalDrawableResId;
        this.pressedDrawableResId = pressedDrawableResId;
        this.normalTextColorId = normalTextColorId;
        this.pressedTextColorId = pressedTextColorId;
    }

    public int getNormalDrawableResId() {
        return normalDrawableResId;
    }

    public int getNormalTextColorId() {
        return normalTextColorId;
    }

    public int getPressedDrawableResId() {
        return pressedDrawableResId;
    }

    public int getPressedTextColorId() {
        return pressedTextColorId;
    }

    public int getValue() {
        return value;
    }
}
