/*
 * A mutable bean pairing a display number with its unit string. The value starts at 0 and the unit
 * at null until set.
 */
package com.bravidor.speedtestmaster.vo;

/**
 * An amount of traffic as shown: the number and its unit (B, KB, MB, GB).
 */
public class TrafficFormatValue {
    private double value;
    private String unit;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
