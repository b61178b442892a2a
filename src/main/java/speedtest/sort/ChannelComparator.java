/*
 * Orders ChannelResult items by ascending channel number, which SpeedTestUtils.getChannel derives
 * from each item's frequency.
 */
package speedtest.sort;

import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import java.util.Comparator;

public class ChannelComparator implements Comparator<ChannelResult> {

    @Override
    public int compare(ChannelResult o1, ChannelResult o2) {
        // For channels 1 and 6 this gives 1 - 6 = -5, so channel 1 comes first.
        return SpeedTestUtils.getChannel(o1.getFrequency())
                - SpeedTestUtils.getChannel(o2.getFrequency());
    }
}
