/*
 * Turns the persisted unit code into a UnitState, keeping one instance per code in a static map.
 * The no-argument method reads the preference and consults that cache, while the int overload
 * builds a new instance on each call.
 */
package com.bravidor.speedtestmaster.base.unit;

import android.content.Context;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.SharedPreferenceUtil;

import java.util.HashMap;

public class UnitStateFactory {

    private static final HashMap<Integer, UnitState> dict = new HashMap<>();

    public static UnitState getUnitState() {
        Context application = SpeedTestApplication.getInstance2();
        // A missing preference yields UNIT_STATE_MBPS. Example: a saved 3 returns a UnitMBs, and
        // later calls reuse that cached object.
        int state = SharedPreferenceUtil.getIntParam(application, UnitState.UNIT_STATE, UnitState.UNIT_STATE_MBPS);
        if(dict.containsKey(state)) {
            return dict.get(state);
        }
        UnitState unitState = getUnitState(state);
        dict.put(state, unitState);
        return unitState;
    }
    public static UnitState getUnitState(int unitState) {
        switch (unitState) {
            case UnitState.UNIT_STATE_MBPS:
                return new UnitMbps();
            case UnitState.UNIT_STATE_MBS:
                return new UnitMBs();
            case UnitState.UNIT_STATE_KBPS:
                return new UnitKbps();
            // Unknown codes fall back to Mbps, and the no-argument method still caches the result
            // under the unknown code.
            default:
                return new UnitMbps();
        }
    }
}
