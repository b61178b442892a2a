/*
 * Fixed set of notification kinds, each holding a notification id, a channel id, a channel name
 * and an analytics event name, read by NotificationHelper and PushJobService. Both network-state
 * entries share id 190713 and one channel, so a Wi-Fi notice replaces a mobile one and the
 * reverse. The premium entry passes null, so its getLogEvent returns null.
 */
package com.bravidor.speedtestmaster.service;

public enum NotificationType {
    NETWORK_STATE_MOBILE(190713, "network_state", "back_network_state", "switchNetwork_Click"),
    NETWORK_STATE_WIFI(190713, "network_state", "back_network_state", "connectWifi_Click"),
    FREE_UNLOCK_PREMIUM(200511, "free_unlock_premium", "free_unlock_premium", null);


    private int notificationId;
    private String channelId;
    private String channelName;
    private String logEvent;

    NotificationType(int notificationId, String channelId, String channelName, String logEvent) {
        this.notificationId = notificationId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.logEvent = logEvent;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
