/*
 * Three row kinds that callers compare or switch on by constant.
 */
package channel;

/**
 * Row kinds of the Wi-Fi channel list.
 */
public enum ChannelViewType {
    DINK, PARENT, CHILD
}
