/*
 * Keeps one maximum dial value, shared across all units and saved in shared preferences under
 * "scale", plus the mapping from unit state numbers to scale specs. The constructor uses a stored
 * positive value, and otherwise takes the default maximum of the current unit's spec. The range
 * specs read getMaxScale to choose their table. setMaxScale saves the value first and then updates
 * the field.
 */
package com.bravidor.speedtestmaster.view.dialscale.scale;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.bravidor.speedtestmaster.base.unit.UnitState;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

public class ScaleManager {
    public static final String PREF_KEY = "scale";

    private int maxScale;

    public static final int FIXED_SCALE_ID = 4;

    /**
     * Field initializers run before the constructor body, so this map is filled when the
     * constructor calls getScale; 1, 2 and 3 are unit states and 4 is the fixed scale.
     */
    private SparseArray<ScaleSpec> scalesByUnit = new SparseArray<ScaleSpec>() {{
        put(2, new MidRangeScale());
        put(3, new LowRangeScale());
        put(1, new HighRangeScale());
        put(FIXED_SCALE_ID, new FixedScale());
    }};

    public static ScaleManager getInstance() {
        return Holder.INSTANCE;
    }

    private ScaleManager() {
        if (BaseSharedPreferencesUtil.contains(PREF_KEY)) {
            // The value is stored as a long and narrowed to int, and only positive values count.
            long max = BaseSharedPreferencesUtil.getLong(PREF_KEY, -1L);

            if (max > 0) {
                maxScale = (int) max;
            }
        }

        // With nothing stored and unit state 3, LowRangeScale gives a maximum of 10.
        if (maxScale <= 0) { // if no scale stored
            UnitState unitState = UnitStateFactory.getUnitState();
            ScaleSpec scaleSpec = getScale(unitState.getState());
            maxScale = scaleSpec.getMaxValue();
        }
    }

    public ScaleSpec getScale(@NonNull int unitState) {
        // SparseArray returns null for a state that has no entry.
        return scalesByUnit.get(unitState);
    }

    public int getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(int scale) {
        // Any int is accepted; a value that no spec has as a key makes the range specs fall back
        // to their defaults.
        BaseSharedPreferencesUtil.putLong(PREF_KEY, scale);
        maxScale = scale;
    }

    private static class Holder {
        private static final ScaleManager INSTANCE = new ScaleManager();
    }
}
