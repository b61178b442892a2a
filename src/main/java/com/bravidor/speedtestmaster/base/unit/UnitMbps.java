/*
 * UnitState for code UNIT_STATE_MBPS, which UnitStateFactory also uses as the default; it returns
 * a new SpeedFormatterForMbps on each call.
 */
package com.bravidor.speedtestmaster.base.unit;

import android.content.Context;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatterForMbps;

public class UnitMbps extends UnitState {


    @Override
    public int getState() {
        return UNIT_STATE_MBPS;
    }

    @Override
    public SpeedFormatter getSpeedFormatter() {
        return new SpeedFormatterForMbps();
    }

    @Override
    public String getUnitName(Context context) {
        // If context is null, the name comes from the application singleton, so a name is returned
        // either way.
        return context != null ? context.getString(R.string.le) : SpeedTestApplication.getInstance2().getString(R.string.le);
    }
}
