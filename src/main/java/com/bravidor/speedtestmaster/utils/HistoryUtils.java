package com.bravidor.speedtestmaster.utils;

/**
 * The red dot on the home screen's history button.
 */
public class HistoryUtils {
    private static final String HOME_HISTORY_RED_DOT = "home_history_red_dot";

    public static void saveHomeHistoryRedDot(boolean show) {
        BaseSharedPreferencesUtil.putBoolean(HOME_HISTORY_RED_DOT, show);
    }

    public static boolean isShowHomeHistoryRedDot() {
        return BaseSharedPreferencesUtil.getBoolean(HOME_HISTORY_RED_DOT, false);
    }
}
