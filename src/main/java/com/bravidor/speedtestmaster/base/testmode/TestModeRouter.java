/*
 * Lists the selectable test modes, each with an icon resource, a text resource and a log event
 * name. The first constant's icon is chosen at call time from the current Wi-Fi state instead of
 * the stored field.
 */
package com.bravidor.speedtestmaster.base.testmode;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

public enum TestModeRouter {

    BANDWIDTH(R.mipmap.s1, R.string.u1, "bandwidth"),
    NETFLIX(R.mipmap.x0, R.string.j7, "netflix");

    @DrawableRes
    private int iconResId;
    @StringRes
    private int textResId;
    private String logEvent;

    TestModeRouter(@DrawableRes int iconResId, @StringRes int textResId, String logEvent) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.logEvent = logEvent;
    }

    public int getIconResId() {
        // Ordinal 0 is BANDWIDTH: it gets its declared icon while Wi-Fi is connected and another
        // icon otherwise. Reordering the constants would move this rule to a different mode.
        if(this.ordinal() == 0) {
            return SpeedTestUtils.isWifiConnected(SpeedTestApplication.getInstance2()) ? R.mipmap.s1 : R.mipmap.q1;
        }
        return iconResId;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public int getTextResId() {
        return textResId;
    }
}
