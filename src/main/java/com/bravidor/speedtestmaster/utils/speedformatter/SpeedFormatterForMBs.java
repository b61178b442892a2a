/*
 * Shows a byte rate in MB/s by dividing by 1048576, and turns MB/s back into bytes by multiplying
 * by the same factor.
 */
package com.bravidor.speedtestmaster.utils.speedformatter;

import java.util.HashMap;
import java.util.Map;

public class SpeedFormatterForMBs extends SpeedFormatterBase implements SpeedFormatter {


    @Override
    public long formatBytes(float traffic) {
        // An input of 1.5 gives 1572864 bytes; the cast drops any fraction.
        return (long) (traffic * 1024 * 1024);
    }

    @Override
    public Map<String, String> formatTrafficForMap(long traffic) {
        Map<String, String> map = new HashMap<>();
        // Zero or negative input reports 0 MB/s.
        if (traffic <= 0){
            map.put(KEY_SPEED_VALUE,"" + 0);
            map.put(KEY_SPEED_UNIT,"MB/s");
            return map;
        }
        //字节转换成MB
        double useTraffic = traffic / (1024d * 1024d);
        map.put(KEY_SPEED_VALUE,formatDecimalValue(useTraffic));
        map.put(KEY_SPEED_UNIT,"MB/s");
        return map;
    }
}
