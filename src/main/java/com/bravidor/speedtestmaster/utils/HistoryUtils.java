package com.bravidor.speedtestmaster.utils;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;

/**
 * Where the history is reached from, and the red dot on the home history button.
 */
public class HistoryUtils {
    private static final String RED_DOT_FILE = "red_dot_file";
    private static final String SHOW_HOME_HISTORY_RED_DOT = "show_home_history_red_dot";

    /**
     * The main screen has a history tab (menu a); without it (menu b) the test tab shows a
     * history button instead.
     */
    public static boolean isShowHistoryTab() {
        return true;
    }

    public static void saveHomeHistoryRedDot(boolean show) {
        SharedPreferenceUtil.saveBooleanParam(RED_DOT_FILE, SpeedTestApplication.getInstance(), SHOW_HOME_HISTORY_RED_DOT, show);
    }

    public static boolean isShowHomeHistoryRedDot() {
        return SharedPreferenceUtil.getBooleanParam(RED_DOT_FILE, SpeedTestApplication.getInstance(), SHOW_HOME_HISTORY_RED_DOT, false);
    }
}
