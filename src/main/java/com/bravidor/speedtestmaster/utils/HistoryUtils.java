package com.bravidor.speedtestmaster.utils;

/**
 * The history tab of the main screen and the red dot on the home screen's history button.
 */
public class HistoryUtils {
    private static final String HOME_HISTORY_RED_DOT = "home_history_red_dot";

    /**
     * The main screen's tabs are speed test, history, tools and settings; the home screen's history
     * button stands in only when the tab is off.
     */
    public static boolean isShowHistoryTab() {
        return true;
    }

    public static void saveHomeHistoryRedDot(boolean show) {
        BaseSharedPreferencesUtil.putBoolean(HOME_HISTORY_RED_DOT, show);
    }

    public static boolean isShowHomeHistoryRedDot() {
        return BaseSharedPreferencesUtil.getBoolean(HOME_HISTORY_RED_DOT, false);
    }
}
