/*
 * Stores whether the history red dot is shown under one preferences key, and answers which
 * main-screen layout is used.
 */
package com.bravidor.speedtestmaster.utils;

/**
 * The red dot on the home screen's history button.
 */
public class HistoryUtils {
    private static final String HOME_HISTORY_RED_DOT = "home_history_red_dot";

    /**
     * The main screen has a history tab (menu a); without it (menu b) the test tab shows a
     * history button instead.
     */
    public static boolean isShowHistoryTab() {
        return true;
    }

    public static void saveHomeHistoryRedDot(boolean show) {
        BaseSharedPreferencesUtil.putBoolean(HOME_HISTORY_RED_DOT, show);
    }

    public static boolean isShowHomeHistoryRedDot() {
        // False until saveHomeHistoryRedDot has stored a value.
        return BaseSharedPreferencesUtil.getBoolean(HOME_HISTORY_RED_DOT, false);
    }
}
