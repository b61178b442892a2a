/*
 * Posts one auto-cancelling notification whose tap opens the given intent. The channel, the
 * notification id and the pending intent request code all come from the NotificationType. The
 * pending intent is built first, then the notification. On Android O and later the channel is
 * created at low importance just before notify. Posting again with a type that shares an id
 * replaces the notification already shown.
 */
package com.bravidor.speedtestmaster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bravidor.speedtestmaster.R;

public class NotificationHelper {
    public static void showNotification(Context context, @NonNull NotificationType notificationType, @NonNull String message, @NonNull Intent contentIntent) {
        if (context == null) {
            return;
        }
        // The notification id doubles as the request code, so types that share an id also share
        // this pending intent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationType.getNotificationId(),
                contentIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, notificationType.getChannelId())
                .setSmallIcon(R.drawable.f5)
                .setContentTitle(context.getString(R.string.b1))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setTicker(message)
                .build();
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        // Channels exist only from API 26. Creating a channel that already exists does nothing
        // harmful, so doing it on every call guarantees the channel exists before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationType.getChannelId(), notificationType.getChannelName(), NotificationManager.IMPORTANCE_LOW);
            managerCompat.createNotificationChannel(notificationChannel);
        }
        managerCompat.notify(notificationType.getNotificationId(), notification);
    }
}
