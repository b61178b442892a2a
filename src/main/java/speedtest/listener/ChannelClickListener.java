/*
 * Callback invoked with the ChannelResult of a clicked item.
 */
package speedtest.listener;

import com.bravidor.speedtestmaster.vo.ChannelResult;

public interface ChannelClickListener {
    void onItemClick(ChannelResult value);
}
