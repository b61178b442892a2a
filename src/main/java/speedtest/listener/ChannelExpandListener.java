/*
 * Callback pair reporting which ChannelResult was expanded or collapsed.
 */
package speedtest.listener;

import com.bravidor.speedtestmaster.vo.ChannelResult;

public interface ChannelExpandListener {
    void onExpand(ChannelResult value);
    void onCollapse(ChannelResult value);
}
