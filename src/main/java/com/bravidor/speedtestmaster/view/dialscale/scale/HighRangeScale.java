package com.bravidor.speedtestmaster.view.dialscale.scale;

import com.bravidor.speedtestmaster.view.dialscale.angle.AngleScaleTables;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Scale set for unit state 1, with maxima 5000, 10000 or 25000.
 */
public class HighRangeScale implements ScaleSpec {
    private HashMap<Integer, List<Integer>> valuesByRange = new HashMap<Integer, List<Integer>>() {{
        put(5000, AngleScaleTables.SCALE_5000);
        put(10000, AngleScaleTables.SCALE_10000);
        put(25000, AngleScaleTables.SCALE_25000);
    }};

    @Override
    public int getMaxValue() {
        return 25000;
    }

    @Override
    public List<Integer> getScaleValues() {
        // The stored maximum is shared by every unit, so it may not be among these keys.
        int maxScale = ScaleManager.getInstance().getMaxScale();

        if (maxScale > 0 && valuesByRange.containsKey(maxScale)) {
            return valuesByRange.get(maxScale);
        }

        // 25000 is the default when no positive maximum of this scale is stored.
        return valuesByRange.get(getMaxValue());
    }

    @Override
    public List<Integer> getRangeOptions() {
        return Arrays.asList(5000, 10000, 25000);
    }

    @Override
    public Float[] getLabelOffsets() {
        // Offsets are multiples of the text size, wider here than the other scales use.
        return new Float[] {1.8f, 0.8f, 0.7f, 0.8f, 0.3f, 1.8f, 2.3f, 2.6f, 3.2f};
    }
}
