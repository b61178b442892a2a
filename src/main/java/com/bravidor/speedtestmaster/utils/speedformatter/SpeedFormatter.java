package com.bravidor.speedtestmaster.utils.speedformatter;

import java.util.Map;

/**
 * 定义格式化处理的接口
 * 将传入的速率转换成合适的单位的字符串
 */
public interface SpeedFormatter {
    /*map 数据的 key*/
    String KEY_SPEED_UNIT = "unit";
    /**
     * The map from formatTrafficForMap uses these keys; format joins value then unit with no space
     * between them.
     */
    String KEY_SPEED_VALUE = "data";

    /**
     * 将流量格式化
     * @param traffic 字节（流量）
     * @return 返回对应单位的大小
     */
    String format(long traffic);

    /**
     * 格式化单位（当前）字节数
     * @param traffic 流量
     * @return 返回对应的字节数大小
     */
    long formatBytes(float traffic);


    /**
     * 将流量格式化成Map结构
     * @param traffic 流量
     * @return 返回的对应的数据
     */
    Map<String, String> formatTrafficForMap(long traffic);



}
