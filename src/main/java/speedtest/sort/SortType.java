/*
 * Names three sort orders: SSID, signal and channel.
 */
package speedtest.sort;

public enum SortType {
    SSID, SIGNAL, CHANNEL
}
