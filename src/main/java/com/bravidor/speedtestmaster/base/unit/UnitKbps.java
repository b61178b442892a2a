/*
 * UnitState for code UNIT_STATE_KBPS; it returns a new SpeedFormatterForKbps on each call and a
 * localized unit name.
 */
package com.bravidor.speedtestmaster.base.unit;

import android.content.Context;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatterForKbps;

public class UnitKbps extends UnitState {

    @Override
    public int getState() {
        return UNIT_STATE_KBPS;
    }

    @Override
    public SpeedFormatter getSpeedFormatter() {
        return new SpeedFormatterForKbps();
    }

    @Override
    public String getUnitName(Context context) {
        // When context is null, the application singleton supplies the string, so callers without
        // a UI context still get a name.
        return context != null ? context.getString(R.string.ke) : SpeedTestApplication.getInstance2().getString(R.string.ke);
    }
}
