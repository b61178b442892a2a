package com.bravidor.speedtestmaster.view.dialscale.scale;

import com.bravidor.speedtestmaster.view.dialscale.angle.AngleScaleTables;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Scale set for unit state 3, with maxima 10, 50 or 100.
 */
public class LowRangeScale implements ScaleSpec {
    private HashMap<Integer, List<Integer>> valuesByRange = new HashMap<Integer, List<Integer>>() {{
        put(10, AngleScaleTables.SCALE_10);
        put(50, AngleScaleTables.SCALE_50);
        put(100, AngleScaleTables.SCALE_100);
    }};

    @Override
    public int getMaxValue() {
        return 10;
    }

    @Override
    public List<Integer> getScaleValues() {
        // The maximum is global, so one chosen under another unit may miss these keys.
        int maxScale = ScaleManager.getInstance().getMaxScale();

        if (maxScale > 0 && valuesByRange.containsKey(maxScale)) {
            return valuesByRange.get(maxScale);
        }

        // Defaults to the 10 table when no positive maximum of this scale is stored.
        return valuesByRange.get(getMaxValue());
    }

    @Override
    public List<Integer> getRangeOptions() {
        return Arrays.asList(10, 50, 100);
    }

    @Override
    public Float[] getLabelOffsets() {
        return new Float[] {1.8f, 1.8f, 1.5f, 0.8f, 0.3f, 1.8f, 2.3f, 2.6f, 2.5f};
    }
}
