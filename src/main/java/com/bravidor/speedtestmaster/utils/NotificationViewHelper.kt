/*
 * Keeps the text, visibility and tap target of two areas in process-wide state, and rebuilds one
 * shared notification whenever an area is switched or refilled. The populate methods format the
 * latest readings and the enable methods choose which lines appear. Each of them calls refresh,
 * which posts the whole notification again under the same id, so it is replaced, not duplicated.
 * Tap targets are stored without a refresh and take effect with the next one.
 */
package com.bravidor.speedtestmaster.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.service.TrafficBean
import com.bravidor.speedtestmaster.vo.TrafficMainVO

/**
 * The one foreground notification (id 190725) shared by the real-time speed monitor and the
 * daily traffic monitor: a speed area and a traffic area, each shown while its service runs.
 */
object NotificationViewHelper {
    private const val NOTIFICATION_ID = 190725
    private const val CHANNEL_ID = "speed_monitor"

    private var speedShow = false
    private var trafficShow = false
    private var speedText = ""
    private var trafficText = ""
    private var speedIntent: PendingIntent? = null
    private var trafficIntent: PendingIntent? = null

    fun enableSpeedView(enable: Boolean) {
        speedShow = enable
        refresh()
    }

    fun enableTrafficView(enable: Boolean) {
        trafficShow = enable
        refresh()
    }

    fun isTrafficShow(): Boolean = trafficShow

    fun setSpeedAreaClickPendingIntent(intent: PendingIntent?) {
        speedIntent = intent
    }

    fun setTrafficAreaClickPendingIntent(intent: PendingIntent?) {
        trafficIntent = intent
    }

    fun populateSpeedView(bean: TrafficBean) {
        speedText = "${bean.name}  ↓ ${bean.download}  ↑ ${bean.upload}"
        refresh()
    }

    fun populateTrafficView(vo: TrafficMainVO) {
        trafficText = "Mobile ${vo.mobileUsedToday} ${vo.mobileUsedTodayUnit}  Wi-Fi ${vo.wifiUsedToday} ${vo.wifiUsedTodayUnit}"
        refresh()
    }

    /**
     * Public, so a caller can build the same notification itself. Creating a channel whose id
     * already exists only updates its name, never its importance.
     */
    fun getNotificationBuilder(): NotificationCompat.Builder {
        val context: Context = SpeedTestApplication.getInstance()
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
                .setName("back_speed_monitor").build()
        )
        // Only the areas that are on add a line, speed first; with both on, the text has two
        // lines, shown in full when expanded.
        val lines = listOfNotNull(speedText.takeIf { speedShow }, trafficText.takeIf { trafficShow })
        // A tap goes to the speed area's target whenever speed is shown, else to the traffic
        // target, which may be null. Ongoing stops users dismissing it, and alert-once keeps
        // repeated updates silent.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.f5)
            .setContentTitle(context.getString(R.string.b1))
            .setContentText(lines.joinToString("\n"))
            .setStyle(NotificationCompat.BigTextStyle().bigText(lines.joinToString("\n")))
            .setContentIntent(if (speedShow) speedIntent else trafficIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
    }

    private fun refresh() {
        // Returns without posting when both areas are off, or when there is no application
        // instance yet.
        if (!speedShow && !trafficShow) return
        val context: Context = SpeedTestApplication.getInstance() ?: return
        // No post is made while the user has turned off the app's notifications.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            context.getSystemService(NotificationManager::class.java)
                .notify(NOTIFICATION_ID, getNotificationBuilder().build())
        }
    }
}
