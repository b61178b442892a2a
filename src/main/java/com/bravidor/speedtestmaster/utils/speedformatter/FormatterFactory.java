package com.bravidor.speedtestmaster.utils.speedformatter;

import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;

/**工厂单例模式
 * Formatter 工厂
 */
public class FormatterFactory {

    /**
     * 将流量格式化成带宽（比特），单位为M
     */
    public static final int FORMAT_TO_BAND = 3;

    /**
     * 将流量格式转换成kB/s
     */
    public static final int FORMAT_TO_KBPS = 1;


    /**
     * 将流量格式转换成Mbps
     */
    public static final int FORMAT_TO_MBPS = 2;

    /**
     * 将流量格式转换成MBps
     */
    public static final int FORMAT_TO_MBS = 4;

    private static FormatterFactory instance = null;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static FormatterFactory getInstance(){
        init();
        return instance;
    }

    private static void init(){
        if (instance == null){
            instance = new FormatterFactory();
        }
    }

    /**
     * 根据当前的单位设置得到一个默认的格式化器
     */
    public SpeedFormatter createDefaultFormatter(){
        // State 1 gives kB/s, state 3 gives MB/s, and any other value falls back to Mbps.
        int status = UnitStateFactory.getUnitState().getState();
        switch (status){
            case 1:
                return new SpeedFormatterForKbps();
            case 3:
                return new SpeedFormatterForMBs();
            default:
                return new SpeedFormatterForMbps();
        }
    }

    public SpeedFormatter createFormatter(int type){
        switch (type){
            case FORMAT_TO_KBPS:
                return new SpeedFormatterForKbps();
            case FORMAT_TO_MBPS:
                return new SpeedFormatterForMbps();
            case FORMAT_TO_BAND:
                return new SpeedFormatterForBand();
            case FORMAT_TO_MBS:
                return new SpeedFormatterForMBs();
            default:
                // Any type outside the four constants, such as 0, yields null, so callers must
                // check the result.
                return null;
        }
    }
}
