// Stand-in for the Firebase Cloud Messaging service base class (not served by a public registry).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    /**
     * Returns null; Firebase's service returns a binder here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
