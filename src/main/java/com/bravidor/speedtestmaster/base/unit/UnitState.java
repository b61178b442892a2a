/*
 * Base class for the speed unit choices; each subclass supplies an integer code, a formatter and a
 * display name. saveState stores the code under UNIT_STATE in shared preferences, where
 * UnitStateFactory reads it back.
 */
package com.bravidor.speedtestmaster.base.unit;

import android.content.Context;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;

public abstract class UnitState {

    public static final String UNIT_STATE = "unit_status";

    /**
     * These codes are persisted, so changing their values would misread choices that were saved
     * earlier.
     */
    public static final int UNIT_STATE_KBPS = 1;
    public static final int UNIT_STATE_MBPS = 2;
    public static final int UNIT_STATE_MBS = 3;

    public abstract int getState();

    public abstract SpeedFormatter getSpeedFormatter();

    public abstract String getUnitName(Context context);

    public void saveState() {
        Context application = SpeedTestApplication.getInstance2();
        SharedPreferenceUtil.saveIntParam(application, UNIT_STATE, getState());
    }
}
