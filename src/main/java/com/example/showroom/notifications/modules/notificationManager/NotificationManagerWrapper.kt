/*
 * Builds and posts high-importance message notifications whose "Open App" action opens
 * MovedActivity with the payload's click action as the "link" extra. Callers get the one shared
 * wrapper from getInstance and pass each AppNotification to showNotification. That method skips
 * filtered payloads and recreates the push channel from string resources. It then builds the
 * notification and posts it under data.id only when POST_NOTIFICATIONS is granted, then schedules
 * a cancel on the main looper. data.id is used as the PendingIntent request code, the posted id
 * and the cancelled id.
 */
package com.example.showroom.notifications.modules.notificationManager

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.example.showroom.R
import com.example.showroom.app.MovedActivity
import com.example.showroom.notifications.modules.data.AppNotification

internal class NotificationManagerWrapper private constructor(
    private val notificationManager: NotificationManagerCompat
) {
    /**
     * Registers a high-importance channel; on Android, creating a channel with an existing id
     * updates its name rather than adding a second one.
     */
    fun createNotificationChannel(channelId: String, channelName: String) {
        val channel = NotificationChannelCompat.Builder(
            channelId,
            NotificationManagerCompat.IMPORTANCE_HIGH
        ).setName(channelName).build()

        notificationManager.createNotificationChannel(channel)
    }

    fun showNotification(context: Context, data: AppNotification) {
        // Both checks must pass: a title of "check-push-notification" or a body of "do-not-show"
        // makes the whole call a no-op.
        if (data.title != "check-push-notification" && data.body != "do-not-show") {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The push channel is created on every call, before notify, so a payload with no
            // channelId always has a registered channel to post to.
            val channel = NotificationChannel(
                context.getString(R.string.notifications_notification_push_channel_id),
                context.getString(R.string.notifications_notification_push_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Channel for enhanced notifications"
                enableLights(true)
                lightColor = 0xFFFF0000.toInt()
                enableVibration(true)
                vibrationPattern = longArrayOf(0, 500, 1000)
            }

            notificationManager.createNotificationChannel(channel)

            val intent = Intent(context, MovedActivity::class.java).apply {
                putExtra("link", data.clickAction)
            }

            // One request code per notification so each keeps its own "link" extra
            val pendingIntent = PendingIntent.getActivity(
                context,
                data.id,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )

            val action = NotificationCompat.Action.Builder(
                R.drawable.ic_launcher_foreground,
                "Open App",
                pendingIntent
            ).build()

            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(data.body)

            // A null channelId falls back to the push channel above; any other id must already be
            // registered, for example through createNotificationChannel.
            val channelId = data.channelId
                ?: context.getString(R.string.notifications_notification_push_channel_id)

            val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(data.title)
                .setContentText(data.body)
                .setStyle(bigTextStyle)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.design_default_color_secondary))
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .addAction(action)
                .build()

            // Returning here skips posting, the status update and the scheduled cancel, though the
            // channel was already created.
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            notificationManager.notify(data.id, notification)
            updateNotificationStatus(data.id)

            // Remove the notification after 72 hours
            Handler(Looper.getMainLooper()).postDelayed({
                // The delay is 72 * 60 * 60 * 1000 = 259,200,000 ms; cancel removes whatever
                // currently holds data.id, including a newer notification posted under the same
                // id.
                notificationManager.cancel(data.id)
            }, 72 * 60 * 60 * 1000L)
        }
    }

    private fun updateNotificationStatus(notificationId: Int) {
        println(notificationId)
    }

    companion object {
        private var instance: NotificationManagerWrapper? = null

        /**
         * The first caller's context builds the cached instance; contexts passed on later calls
         * are ignored.
         */
        fun getInstance(context: Context): NotificationManagerWrapper {
            return instance ?: run {
                val notificationManager = NotificationManagerCompat.from(context)
                NotificationManagerWrapper(notificationManager).also { instance = it }
            }
        }
    }
}
