/*
 * Treats two channel results as the same when both are non-null and their ids match ignoring case;
 * a null argument gives false.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis;

import com.bravidor.speedtestmaster.vo.ChannelResult;

public class ChannelResultUtils {
    public static boolean isSameChannel(ChannelResult first, ChannelResult second) {
        return first != null
                && second != null
                && first.getId().equalsIgnoreCase(second.getId());
    }
}
