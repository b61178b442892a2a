/*
 * Scale spec for ScaleManager's fixed id. It shares FIXED_VALUES with FixedAngleCalculator so
 * labels and needle angles agree, ends at 200, and offers no range options.
 */
package com.bravidor.speedtestmaster.view.dialscale.scale;

import com.bravidor.speedtestmaster.view.dialscale.angle.FixedAngleCalculator;

import java.util.List;

class FixedScale implements ScaleSpec {
    @Override
    public int getMaxValue() {
        return 200;
    }

    @Override
    public List<Integer> getScaleValues() {
        return FixedAngleCalculator.FIXED_VALUES;
    }

    @Override
    public List<Integer> getRangeOptions() {
        // null rather than an empty list, so callers that list range options must check for it.
        return null;
    }

    @Override
    public Float[] getLabelOffsets() {
        return new Float[] {1.8f, 1.8f, 1.5f, 0.8f, 0.3f, 1.8f, 2.3f, 2.6f, 2.5f};
    }
}
