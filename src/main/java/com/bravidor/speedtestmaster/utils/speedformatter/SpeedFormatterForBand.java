/*
 * Renders a byte count as a megabit figure with an M suffix; only format is supported, and the
 * other two methods throw ClassCastException.
 */
package com.bravidor.speedtestmaster.utils.speedformatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

/**
 * 专门负责以Band Style 格式化
 */
public class SpeedFormatterForBand implements SpeedFormatter {

    @Override
    public String format(long traffic) {
        // Bytes times 8 gives bits, which are divided by 1048576 and shown with one decimal:
        // 262144 bytes gives 2.0M, while anything under 1048576 bits, such as 100000 bytes, prints
        // 1M.
        float band = traffic * 8L;
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        format.applyPattern("#0.0");
        if (band < 1048576){
            return "1M";
        }
        return format.format(band/1024f/1024f) + "M";
    }

    @Override
    public long formatBytes(float traffic) {
        throw new ClassCastException(this.toString() + " can't invoke formatBytes method.(Custom Exception)");
    }

    @Override
    public Map<String, String> formatTrafficForMap(long traffic) {
        throw new ClassCastException(this.toString() + " can't invoke formatTrafficForMap method.(Custom Exception)");
    }
}
