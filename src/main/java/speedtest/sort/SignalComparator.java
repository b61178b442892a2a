/*
 * Orders ChannelResult items by descending end level, so the strongest signal comes first.
 */
package speedtest.sort;

import com.bravidor.speedtestmaster.vo.ChannelResult;

import java.util.Comparator;

/**
 * @ description 根据信号强度排序
 */
public class SignalComparator implements Comparator<ChannelResult> {

    @Override
    public int compare(ChannelResult o1, ChannelResult o2) {
        int o1Level = (int) o1.getEndLevel();
        int o2Level = (int) o2.getEndLevel();
        // The operands are reversed to sort descending: levels -40 and -70 give -70 - (-40) = -30,
        // so -40 comes first.
        return o2Level - o1Level;
    }
}
