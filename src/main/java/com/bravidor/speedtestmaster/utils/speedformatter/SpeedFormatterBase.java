/*
 * Gives formatters a shared string form: format joins the value and unit that a subclass puts in
 * its map, and formatDecimalValue picks the precision by magnitude.
 */
package com.bravidor.speedtestmaster.utils.speedformatter;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

/**
 * 格式化处理的基类，需后续每个子类去实现 formatTrafficForMap
 */
public abstract class SpeedFormatterBase implements SpeedFormatter {

    @Override
    public String format(long traffic) {
        Map<String,String> map = formatTrafficForMap(traffic);
        String value = map.get(KEY_SPEED_VALUE);
        String unit = map.get(KEY_SPEED_UNIT);
        return value + unit;
    }


    /**
     * 将小数单位化,这边强制使用Locale.US 美国的区域.
     * 这样就可以和其他的地方一样,使用小数点而不是逗号
     */
    protected String formatDecimalValue(double traffic){
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        // Values of at least 100 get no decimals, 10 to under 100 get one, and below 10 get two,
        // with US separators: 123.4 gives 123, 12.34 gives 12.3 and 1.234 gives 1.23.
        if (traffic >=100){
            format.applyPattern("#");
        } else if (traffic >= 10){
            format.applyPattern("#0.0");
        } else {
            format.applyPattern("#0.00");
        }
        return format.format(traffic);
    }

}
