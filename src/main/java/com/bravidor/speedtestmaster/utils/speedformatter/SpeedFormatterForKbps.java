/*
 * Shows a byte rate in kB/s by dividing by 1024, and formatBytes multiplies kB/s by 1024 to get
 * bytes back.
 */
package com.bravidor.speedtestmaster.utils.speedformatter;

import java.util.HashMap;
import java.util.Map;

/**
 * 格式输出 Kbps的格式化处理
 */
public class SpeedFormatterForKbps extends SpeedFormatterBase implements SpeedFormatter {

    @Override
    public Map<String, String> formatTrafficForMap(long traffic) {
        Map<String, String> map = new HashMap<>();
        // Zero or negative input skips the division and reports 0 kB/s.
        if (traffic <= 0){
            map.put(KEY_SPEED_VALUE,"" + 0);
            map.put(KEY_SPEED_UNIT,"kB/s");
            return map;
        }
        //转换成Kbps
        double useTraffic = traffic / 1024d;
        // For example, 2048 bytes gives 2.0, which is shown as 2.00.
        map.put(KEY_SPEED_VALUE,formatDecimalValue(useTraffic));
        // 是根据字节转换出来的,所以这个单位不能变
        map.put(KEY_SPEED_UNIT,"kB/s");
        return map;
    }

    @Override
    public long formatBytes(float traffic) {
        return (long) (traffic * 1024);
    }
}
