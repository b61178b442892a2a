/*
 * Updates persisted red-dot flags after each speed test: it increments the test counter, marks the
 * home history dot, and when the new count is exactly 2, 4 or 6 turns on the tools, history or
 * share dot in the red_dot_file preferences.
 */
package com.bravidor.speedtestmaster.utils;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;

/**
 * 更新小红点逻辑
 */
public class RedDotUtil {

    public static void updateSharedPrefs() {
        // The count is increased before it is read, so the switch sees the value that includes
        // this test.
        TestCount.increase(SpeedTestApplication.getInstance());
        HistoryUtils.saveHomeHistoryRedDot(true);
        // Only exact counts act, so each flag is set on the call that brings the counter to its
        // value; other counts leave the flags untouched, and nothing here clears them.
        switch (TestCount.getTestCount(SpeedTestApplication.getInstance())) {
            case 2:
                SharedPreferenceUtil.saveBooleanParam("red_dot_file",
                        SpeedTestApplication.getInstance(), "show_tools_red_dot", true);
                break;
            case 4:
                SharedPreferenceUtil.saveBooleanParam("red_dot_file",
                        SpeedTestApplication.getInstance(), "show_history_red_dot", true);
                break;
            case 6:
                SharedPreferenceUtil.saveBooleanParam("red_dot_file",
                        SpeedTestApplication.getInstance(), "show_share_red_dot", true);
                break;
        }
    }

}
