/*
 * Tells where a result came from; fromOrdinal indexes values() directly, so 0 gives HOME, 1 gives
 * HISTORY, and any other value throws ArrayIndexOutOfBoundsException.
 */
package com.bravidor.speedtestmaster.result.base;

import com.bravidor.speedtestmaster.utils.LogUtil;

public enum TestResultSource {
    HOME, HISTORY;

    public static TestResultSource fromOrdinal(int ordinal) {
        LogUtil.d("TestResultSource", "ordinal: " + ordinal);
        TestResultSource[] values = TestResultSource.values();
        return values[ordinal];
    }
}
