/*
 * Shows a byte rate in Mbps by converting bytes to bits and dividing by 1048576, and reverses that
 * to get bytes from Mbps.
 */
package com.bravidor.speedtestmaster.utils.speedformatter;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责将流量速率格式化成Mbps单位
 */
public class SpeedFormatterForMbps extends SpeedFormatterBase implements SpeedFormatter{

    @Override
    public long formatBytes(float traffic) {
        //Mbps * 1024 * 1024 得到比特数
        //再除以8换成字节
        return (long) (traffic * 1024 * 1024 / 8.0);
    }

    @Override
    public Map<String, String> formatTrafficForMap(long traffic) {
        Map<String,String> map = new HashMap<>();
        //如果流量stats小于等于0,那么就直接输出0即可
        if (traffic <= 0){
            map.put(KEY_SPEED_VALUE,"" + 0);
            map.put(KEY_SPEED_UNIT,"Mbps");
            return map;
        }
        //正常的流量处理
        double useTraffic = traffic * 8d /(1024d * 1024d);
        map.put(KEY_SPEED_VALUE,formatDecimalValue(useTraffic));
        map.put(KEY_SPEED_UNIT,"Mbps");
        return map;
    }
}
