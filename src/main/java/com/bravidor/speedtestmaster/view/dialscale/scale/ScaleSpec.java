/*
 * Contract for one dial scale: its default maximum, the nine label and breakpoint values, the
 * maxima a user may choose, and nine label offsets measured in text sizes.
 */
package com.bravidor.speedtestmaster.view.dialscale.scale;

import java.util.List;

public interface ScaleSpec {
    int getMaxValue();
    List<Integer> getScaleValues();
    List<Integer> getRangeOptions();
    Float[] getLabelOffsets();
}
