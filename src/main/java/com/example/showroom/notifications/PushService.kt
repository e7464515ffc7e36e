/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming messages into local notifications
 * shown through NotificationManagerWrapper. A message's content is taken first from a data entry
 * whose key starts with android-notification-, parsed from JSON into AppNotification, and
 * otherwise from the message's notification payload. Missing channel id and name fall back to the
 * push channel string resources, the same ones initialize uses to create the channel. getPushToken
 * fetches the current token asynchronously and reports it with a short status code through the
 * callback.
 */
package com.example.showroom.notifications

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.example.showroom.R
import com.example.showroom.app.App
import com.example.showroom.notifications.controllers.PushNotificationInterface
import com.example.showroom.notifications.modules.data.AppNotification
import com.example.showroom.notifications.modules.data.TokenData
import com.example.showroom.notifications.modules.notificationManager.NotificationManagerWrapper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

class PushService : FirebaseMessagingService(), PushNotificationInterface {

    /**
     * Lazy because applicationContext is only usable once the service has been attached to its
     * context, which happens after construction.
     */
    private val notificationManagerWrapper by lazy {
        NotificationManagerWrapper.getInstance(applicationContext)
    }

    /**
     * Only logs the refreshed token; the current token is read on demand through getPushToken.
     */
    override fun onNewToken(token: String) {
        Log.i("FirebaseService", "new token = $token")
    }

    /**
     * If message data has body with class AppNotification, else get this notification extra
     * data from remote message notification
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val (defaultChannelId, defaultChannelName) = getChannelInfo()

        val messageDataAsMap = getMessageDataAsMap(message)
        Log.d("FirebaseService", "Message Data: $messageDataAsMap")
        Log.d("FirebaseService", "Message Notification: ${message.notification}")

        // Uses the value of the first data key with the prefix; if several keys match, the one
        // picked follows the map's iteration order.
        val notificationDataJson = messageDataAsMap
            .filterKeys { it.startsWith("android-notification-") }
            .values
            .firstOrNull()

        // A JSON parse failure yields null here, which sends control to the fallback branch
        // further down.
        val notification: AppNotification? = if (notificationDataJson != null) {
            try {
                Gson().fromJson(notificationDataJson, AppNotification::class.java)
            } catch (e: Exception) {
                Log.e("FirebaseService", "Error parsing notification data from JSON", e)
                null
            }
        } else {
            // With no prefixed data key, the notification payload is used; a data-only message
            // without one leaves notification null.
            message.notification?.let {
                AppNotification(
                    id = message.hashCode(),
                    title = it.title,
                    body = it.body,
                    channelId = it.channelId ?: defaultChannelId,
                    channelName = defaultChannelName,
                    clickAction = it.clickAction
                )
            }
        }

        if (notification != null) {
            Log.d("FirebaseService", "Showing notification: title=${notification.title}, body=${notification.body}")
            // Rebuilds the notification so the id is always message.hashCode(), whatever id the
            // JSON carried, and null channel fields get defaults: JSON with channelId null and
            // channelName "News" is shown on the resource channel id under the name "News".
            notificationManagerWrapper.showNotification(
                context = this,
                data = AppNotification(
                    id = message.hashCode(),
                    title = notification.title,
                    body = notification.body,
                    channelId = notification.channelId ?: defaultChannelId,
                    channelName = notification.channelName ?: defaultChannelName,
                    clickAction = notification.clickAction
                )
            )
        } else {
            // Reached when parsing failed or when there was neither a prefixed key nor a
            // notification payload; in the second case the let below does nothing.
            Log.w("FirebaseService", "Notification data is null or could not be parsed")
            // Fallback: show basic notification from RemoteMessage.notification
            message.notification?.let {
                notificationManagerWrapper.showNotification(
                    context = this,
                    data = AppNotification(
                        id = message.hashCode(),
                        title = it.title,
                        body = it.body,
                        channelId = defaultChannelId,
                        channelName = defaultChannelName,
                        clickAction = it.clickAction
                    )
                )
            }
        }
    }

    override fun onDeletedMessages() {
        Log.d("FirebaseService", "onDeletedMessages")
    }

    /**
     * Depends only on its arguments, not on this service's own context, so it can run on an
     * instance that was never started as a service.
     */
    override fun initialize(context: Context, appContext: App) {
        val notificationManagerWrapper = NotificationManagerWrapper.getInstance(appContext)
        val channelId = context.getString(R.string.notifications_notification_push_channel_id)
        val channelName = context.getString(R.string.notifications_notification_push_channel_name)
        //create notification channel
        notificationManagerWrapper.createNotificationChannel(channelId, channelName)

        Log.d("FirebaseService", "Firebase push service initialized, notification channel created")
    }

    override fun getPushToken(context: Context, callback: (result:String, data: TokenData) -> Unit) {
        // The token arrives asynchronously; Task listeners added without an executor run on the
        // main thread.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    val token = task.result
                    // ANDROID_ID serves as the device identifier sent along with the token.
                    val uuid= Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

                    val tokenData = TokenData(token, "android", "android", uuid)

                    Log.d("FirebaseService", "Firebase getToken onSuccess token = ${tokenData.token}")
                    // Status codes: S for success, F when the task was cancelled, FBL from the
                    // failure listener when it failed.
                    callback("S", tokenData)
                } else if (task.isCanceled) {
                    Log.e("FirebaseService", "Firebase getToken onFailure", task.exception)
                    callback("F", TokenData.EMPTY)

                }
            }
            .addOnFailureListener { exception ->
                Log.e("FirebaseService", "Firebase getToken onFailure", exception)
                callback("FBL", TokenData.EMPTY)
            }
    }

    /**
     * Empty when the message carries no data payload, so the prefix lookup then finds nothing.
     */
    private fun getMessageDataAsMap(message: RemoteMessage): Map<String, String> {
        return message.data
    }

    /**
     * Same resources as initialize, so messages land in the channel created there.
     */
    private fun getChannelInfo(): Pair<String, String> {
        val id = getString(R.string.notifications_notification_push_channel_id)
        val name = getString(R.string.notifications_notification_push_channel_name)
        return id to name
    }
}
