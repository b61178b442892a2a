/*
 * Scale spec for unit state 2 in ScaleManager. It picks one of three nine-value tables by the
 * global stored maximum, and uses the 500 table when that maximum is not one of its keys.
 */
package com.bravidor.speedtestmaster.view.dialscale.scale;

import com.bravidor.speedtestmaster.view.dialscale.angle.AngleScaleTables;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MidRangeScale implements ScaleSpec {
    /**
     * The keys are the maximum values, and they match getRangeOptions, so every option offered
     * finds its own table.
     */
    private HashMap<Integer, List<Integer>> valuesByRange = new HashMap<Integer, List<Integer>>() {{
        put(100, AngleScaleTables.SCALE_100_DENSE);
        put(500, AngleScaleTables.SCALE_500);
        put(1000, AngleScaleTables.SCALE_1000);
    }};

    @Override
    public int getMaxValue() {
        return 500;
    }

    @Override
    public List<Integer> getScaleValues() {
        // A maximum outside 100, 500 or 1000 gives the default.
        int maxScale = ScaleManager.getInstance().getMaxScale();

        // A maximum stored under another unit, such as 25000, is not a key here and falls through
        // to the 500 table.
        if (maxScale > 0 && valuesByRange.containsKey(maxScale)) {
            return valuesByRange.get(maxScale);
        }

        return valuesByRange.get(getMaxValue());
    }

    @Override
    public List<Integer> getRangeOptions() {
        // These must stay equal to the map's keys; a choice missing from the map would show the
        // default table.
        return Arrays.asList(100, 500, 1000);
    }

    @Override
    public Float[] getLabelOffsets() {
        return new Float[] {1.8f, 1.8f, 1.5f, 0.8f, 0.3f, 1.8f, 2.3f, 2.6f, 2.5f};
    }
}
