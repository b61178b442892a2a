/*
 * Receives Firebase Cloud Messaging callbacks and only logs them. For an incoming message it logs
 * the sender, any data payload, and the body and click action of any notification payload. It also
 * logs notices of deleted messages and each new registration token.
 */
package com.bravidor.speedtestmaster.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravidor.speedtestmaster.utils.LogUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LogUtil.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification is read once into a local so body and click action come from the
            // same object.
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            LogUtil.d(
                    TAG,
                    "Notification.Body: " + notification.getBody()
                            + " ClickAction: " + notification.getClickAction());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Firebase calls this when pending messages were dropped before delivery, and here it is
        // only logged.
        LogUtil.d(TAG, "onDeletedMessages");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The refreshed registration token is only logged, not stored or sent on.
        LogUtil.d(TAG, "onNewToken: " + s);
    }
}
