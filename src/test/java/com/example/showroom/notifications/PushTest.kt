/*
 * Feeds RemoteMessage bundles straight into a freshly created PushService and inspects what
 * reaches the shadow NotificationManager. Title and text come from the message payload unless a
 * JSON data entry parses. Each posted notification carries one action whose PendingIntent targets
 * MovedActivity. Each test grants or denies the notification permission through the application
 * shadow, and the channel and token checks go through NotificationController.
 */
package com.example.showroom.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.core.os.bundleOf
import com.example.showroom.AppTest
import com.example.showroom.R
import com.example.showroom.app.MovedActivity
import com.example.showroom.notifications.controllers.NotificationController
import com.example.showroom.notifications.modules.data.TokenData
import com.example.showroom.waitUntil
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /**
     * These are getters rather than fields, so each test reads the application and services of its
     * own Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private val channelId get() = app.getString(R.string.notifications_notification_push_channel_id)

    /**
     * Returns the one notification posted for this message. It returns null when none was posted,
     * and also when several were, because of singleOrNull.
     */
    private fun receive(vararg data: Pair<String, String>): Notification? {
        val service = Robolectric.buildService(PushService::class.java).create().get()
        // cancelAll runs first, so notifications from an earlier receive call in the same test are
        // not counted.
        val posted = service.getSystemService(NotificationManager::class.java).apply { cancelAll() }
        service.onMessageReceived(RemoteMessage(bundleOf(*data)))
        return shadowOf(posted).allNotifications.singleOrNull()
    }

    @Test
    fun messageBecomesANotificationWhoseActionOpensMovedActivity() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val posted = receive("gcm.n.e" to "1", "gcm.n.title" to "Bill", "gcm.n.body" to "Your bill is ready")!!
        assertEquals("Bill", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your bill is ready", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(channelId, posted.channelId)
        // savedIntent is the Intent wrapped in the action's PendingIntent, read back through its
        // shadow.
        val open = shadowOf(posted.actions.single().actionIntent).savedIntent
        assertEquals(MovedActivity::class.java.name, open.component?.className)
    }

    @Test
    fun dataEntryWinsOverThePayloadAndBadJsonFallsBackToIt() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val json = """{"id":7,"title":"From data","body":"B","click_action":"https://lk2.portal.example/bills"}"""
        // Both sources are present with different titles, so the shown title reveals which source
        // the service used.
        val fromData = receive("android-notification-bill" to json, "gcm.n.e" to "1", "gcm.n.title" to "From payload")!!
        assertEquals("From data", fromData.extras.getString(Notification.EXTRA_TITLE))
        val open = shadowOf(fromData.actions.single().actionIntent).savedIntent
        assertEquals("https://lk2.portal.example/bills", open.getStringExtra("link"))

        // An unparsable data entry does not drop the message; the payload title is used instead.
        val fallback = receive("android-notification-bill" to "{broken", "gcm.n.e" to "1", "gcm.n.title" to "From payload")!!
        assertEquals("From payload", fallback.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun filteredOrUnpermittedMessagesPostNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // This particular title posts nothing, even with the permission granted.
        assertNull(receive("gcm.n.e" to "1", "gcm.n.title" to "check-push-notification", "gcm.n.body" to "x"))
        // With the permission denied, an ordinary message also posts nothing.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertNull(receive("gcm.n.e" to "1", "gcm.n.title" to "Bill", "gcm.n.body" to "x"))
    }

    @Test
    fun appStartCreatesTheChannelAndAFailedTokenRequestReportsNoToken() {
        // The channel exists before any message arrives, because the app's startup in this test
        // environment has already created it.
        assertNotNull(manager.getNotificationChannel(channelId))

        var denied: String? = null
        // With no permission granted yet, the callback has run with "S" by the time the call
        // returns.
        NotificationController(app).getPushToken(app) { status, _ -> denied = status }
        assertEquals("S", denied)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val results = mutableListOf<Pair<String, TokenData?>>()
        NotificationController(app).getPushToken(app) { result, data -> results += result to data }
        // The token request finishes on another thread, so the looper is pumped until the first
        // result arrives. The extra sleep and idle then give any second callback time to arrive
        // before the count is checked.
        waitUntil { results.isNotEmpty() }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("one callback per request", 1, results.size)
        // The token request fails here, so the status differs from the permission status and no
        // TokenData is passed.
        assertNotEquals("S", results[0].first)
        assertNull(results[0].second)
    }
}
