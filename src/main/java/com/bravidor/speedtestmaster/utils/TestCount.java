/*
 * Keeps a running count of tests in the "red_dot_file" preferences. Both methods read that store
 * first and, when it holds 0, fall back to the same key read through the SharedPreferenceUtil
 * overload without a file name; increase writes the incremented value only to "red_dot_file".
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;

public class TestCount {
    public static final String TAG_TOTAL_TEST_COUNT = "totalTestCount";


    public static void increase(Context context) {
        int totalTestCount = SharedPreferenceUtil.getIntParam("red_dot_file", context, TAG_TOTAL_TEST_COUNT, 0);
        if (totalTestCount == 0) {
            totalTestCount = SharedPreferenceUtil.getIntParam(context, TAG_TOTAL_TEST_COUNT, 0);
        }
        totalTestCount++;
        SharedPreferenceUtil.saveIntParam("red_dot_file", context, TAG_TOTAL_TEST_COUNT, totalTestCount);
    }

    public static int getTestCount(Context context) {
        int totalTestCount = SharedPreferenceUtil.getIntParam("red_dot_file", context, TAG_TOTAL_TEST_COUNT, 0);
        if (totalTestCount == 0) {
            totalTestCount = SharedPreferenceUtil.getIntParam(context, TAG_TOTAL_TEST_COUNT, 0);
        }
        return totalTestCount;
    }
}
