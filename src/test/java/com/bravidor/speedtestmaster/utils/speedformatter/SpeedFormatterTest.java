/*
 * Checks the formatter that the factory builds for FORMAT_TO_KBPS, and the null it returns for an
 * unknown type.
 */
package com.bravidor.speedtestmaster.utils.speedformatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Map;

public class SpeedFormatterTest {

    @Test
    public void kilobytesFormatterScalesPrecisionAndKeepsItsUnit() {
        SpeedFormatter kbps = FormatterFactory.getInstance().createFormatter(FormatterFactory.FORMAT_TO_KBPS);
        // 1536 / 1024 = 1.5 is shown with two decimals, 12 KiB with one and 150 KiB with none, so
        // the precision shrinks as the value grows while the unit stays kB/s.
        assertEquals("1.50kB/s", kbps.format(1536));
        assertEquals("12.0kB/s", kbps.format(12 * 1024));
        assertEquals("150kB/s", kbps.format(150 * 1024));
        Map<String, String> zero = kbps.formatTrafficForMap(0);
        assertEquals("0", zero.get("data"));
        assertEquals(1536L, kbps.formatBytes(1.5f));
    }

    @Test
    public void unknownFormatTypeHasNoFormatter() {
        assertNull(FormatterFactory.getInstance().createFormatter(99));
    }
}
