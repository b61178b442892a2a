/*
 * Callback that receives an integer position when it changes.
 */
package speedtest.listener;

public interface ChannelPositionListener {
    void onPositionChanged(int value);
}
