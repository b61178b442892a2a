/*
 * Records where a speed test was started from; each constant carries the lowercase string returned
 * by getValue.
 */
package com.bravidor.speedtestmaster.base;

/**
 * Type for record test start source
 */
public enum TestStartSourceType {
    NOTIFICATION("notification"),
    HISTORY("history"),
    OTHER("other");

    private String value;

    TestStartSourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
