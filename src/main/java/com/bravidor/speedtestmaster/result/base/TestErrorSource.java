/*
 * Lists the test phases that can fail, each with a title string resource and a label. Values
 * travel as ordinals, so the order of the constants is part of the stored format.
 */
package com.bravidor.speedtestmaster.result.base;

import androidx.annotation.StringRes;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.LogUtil;

public enum TestErrorSource {
    PING(R.string.r8, "Ping"),
    DOWNLOAD(R.string.m3, "Download"),
    UPLOAD(R.string.xe, "Upload"),
    UNKNOWN(R.string.ne, "Unknown");

    private String label;
    @StringRes
    private int titleRes;

    TestErrorSource(@StringRes int titleRes, String label) {
        this.titleRes = titleRes;
        this.label = label;
    }

    /**
     * Converts a stored ordinal back to a constant: 0 gives PING and 3 gives UNKNOWN, while -1 or
     * 4 give null, which callers must handle.
     */
    public static TestErrorSource fromOrdinal(int ordinal) {
        LogUtil.d("TestErrorSource", "ordinal: " + ordinal);
        TestErrorSource[] values = TestErrorSource.values();
        if (ordinal < 0 || ordinal >= values.length) {
            return null;
        }
        return values[ordinal];
    }

    public String getLabel() {
        return label;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
