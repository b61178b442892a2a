/*
 * Pins TrafficUtil.formatBytes to decimal steps of 1000. For example, 1500 bytes gives 1.5 KB and
 * 2,345,000,000 gives 2.35 GB, yet exactly 1000 stays 1000.0 B and zero is shown as 0.0 MB.
 */
package com.bravidor.speedtestmaster.utils;

import static org.junit.Assert.assertEquals;

import com.bravidor.speedtestmaster.vo.TrafficFormatValue;

import org.junit.Test;

public class TrafficUtilTest {

    private static String format(long bytes) {
        TrafficFormatValue value = TrafficUtil.formatBytes(bytes);
        return value.getValue() + " " + value.getUnit();
    }

    @Test
    public void bytesAreShownInDecimalUnits() {
        assertEquals("0.0 MB", format(0));
        assertEquals("1000.0 B", format(1000));
        assertEquals("1.5 KB", format(1500));
        assertEquals("1.5 MB", format(1_500_000));
        assertEquals("2.35 GB", format(2_345_000_000L));
    }
}
