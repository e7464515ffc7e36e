package com.example.showroom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.showroom.app.MainActivity
import com.example.showroom.data.network.ApiClient
import com.example.showroom.data.network.models.RegisterUserDTO
import com.google.firebase.FirebaseApp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.Socket
import java.net.URI

/** The known account that tests log in with; the stand-in portal is seeded with it. */
const val DEMO_EMAIL = "demo@example.com"
const val DEMO_PASSWORD = "demo123"

/**
 * Starts stubs/portal/PortalServer on the portal.url port unless something already serves it; the
 * server is stopped when this run ends, so every run begins with the seeded demo account.
 */
fun startPortal() {
    val url = URI(System.getProperty("portal.url"))
    if (serves(url)) return
    val portal = ProcessBuilder("java", "stubs/portal/PortalServer.java", url.port.toString(), "$DEMO_EMAIL:$DEMO_PASSWORD")
        .redirectOutput(File("target/portal.log")).redirectErrorStream(true).start()
    Runtime.getRuntime().addShutdownHook(Thread { portal.destroy() })
    val end = System.currentTimeMillis() + 60_000
    while (!serves(url)) {
        check(System.currentTimeMillis() < end) { "the portal stand-in did not start" }
        Thread.sleep(200)
    }
}

private fun serves(url: URI) = try {
    Socket(url.host, url.port).close(); true
} catch (e: Exception) {
    false
}

/** Runs the main looper until done() holds, as network replies arrive on other threads. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Runs the main looper until the activity starts another one (not a permission request). */
fun nextStarted(activity: Activity): Intent {
    var started: Intent? = null
    waitUntil {
        do started = shadowOf(activity).nextStartedActivity
        while (started?.action == "android.content.pm.action.REQUEST_PERMISSIONS")
        started != null
    }
    return started!!
}

/** Waits for an error dialog and returns its message; the next call waits for a new one. */
fun dialogMessage(): String {
    waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().also { ShadowAlertDialog.reset() }
}

/** Registers a new account on the portal stand-in, for flows that change an account's password. */
fun newAccount(): String {
    val email = "user${System.nanoTime()}@example.com"
    check(ApiClient.endpoints.register(RegisterUserDTO("1001", "Test", email)).blockingGet().isSuccessful)
    return email
}

/**
 * Robolectric keeps static state between tests, while App starts once per test: clears what one
 * start leaves behind (the Firebase app and the notification wrapper bound to the old context).
 */
abstract class AppTest {
    @After
    fun clearStatics() {
        FirebaseApp.clearInstancesForTest()
        Class.forName("com.example.showroom.notifications.modules.notificationManager.NotificationManagerWrapper")
            .getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}

/** Starts MainActivity as the launcher would and lets its first screen open. */
fun openMain(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

/** The fragment that MainActivity shows now. */
val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)

/** Types into the view with this id, or clicks it when text is null and it is enabled, then runs the main looper. */
fun Activity.enter(id: Int, text: String? = null) {
    val view = findViewById<View>(id)
    if (text == null) { if (view.isEnabled) view.performClick() } else (view as TextView).text = text
    shadowOf(Looper.getMainLooper()).idle()
}

/** A QR code of the text as a 300×300 camera frame, as the scanner would see it. */
fun qrImage(text: String): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    for (x in 0 until 300) for (y in 0 until 300) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    return image
}
