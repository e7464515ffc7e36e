package com.example.showroom

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.budiyev.android.codescanner.CodeScannerView
import com.example.showroom.notifications.PushService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command of the README (not a test: surefire runs it only when named). Launches the
 * activity named by -Dactivity (MovedActivity by default) under Robolectric, with the portal
 * stand-in started, runs the -Dsteps (see the README), follows the activities that the app starts,
 * then prints the screen (texts, field errors, dialog, toasts, WebView URL and cookies) and saves
 * target/screen.png. It plays the device's and the host's part: touches, keyboard, permission
 * answers, camera frames and Firebase's push delivery.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private val back = mutableListOf<Activity>()
    private var answered: Any? = null

    @Test
    fun start() {
        startPortal()
        launch(System.getProperty("activity") ?: "MovedActivity", null)
        var toasts = 0
        for (step in System.getProperty("steps", "").split(Regex("""(?<!\\),""")).filter { it.isNotBlank() }) {
            val action = step.substringBefore(':')
            val argument = step.substringAfter(':', "").replace("\\,", ",")
            toasts = ShadowToast.shownToastCount()
            when (action) {
                "click" -> activity.enter(view(argument).id)
                "type" -> activity.enter(view(argument.substringBefore('=')).id, argument.substringAfter('='))
                "tap" -> tap(view(argument))
                "done" -> (view(argument) as TextView).onEditorAction(EditorInfo.IME_ACTION_DONE)
                "grant" -> grant("android.permission.$argument")
                "dismiss" -> ShadowDialog.getLatestDialog()?.dismiss()
                "scan" -> (all(activity.window.decorView).filterIsInstance<CodeScannerView>().firstOrNull()
                    ?: error("no scanner on ${activity.javaClass.simpleName}")).onFrame(qrImage(argument))
                "push" -> push(argument.split('|').map { it.substringBefore('=') to it.substringAfter('=') })
                "start" -> launch(argument, null)
                "view" -> launch("MainActivity", Intent(Intent.ACTION_VIEW, Uri.parse(argument)))
                else -> error("unknown step $step")
            }
            settle()
        }
        println("== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        texts(activity.window.decorView).forEach { println(it) }
        all(activity.window.decorView).filterIsInstance<WebView>().forEach {
            val url = shadowOf(it).lastLoadedUrl
            println("== web $url\n== cookies ${CookieManager.getInstance().getCookie(url)}")
        }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        dialog?.let { println("== dialog"); texts(it.window!!.decorView).forEach { line -> println(line) } }
        if (ShadowToast.shownToastCount() > toasts) println("== toast ${ShadowToast.getTextOfLatestToast()}")
        save(activity.window.decorView, dialog?.window?.decorView)
    }

    private fun launch(name: String, intent: Intent?) {
        @Suppress("UNCHECKED_CAST")
        val type = listOf("com.example.showroom.app.", "com.example.qr.activity.")
            .firstNotNullOf { runCatching { Class.forName(it + name) }.getOrNull() } as Class<Activity>
        open(Robolectric.buildActivity(type, intent?.setClass(app, type)).setup().get())
        settle()
    }

    private fun open(next: Activity) {
        if (this::activity.isInitialized && !activity.isFinishing) back += activity
        activity = next
    }

    /**
     * Runs the main looper for two seconds of clock time, as animations and network replies arrive,
     * then switches to the activity of the app that was started, if any (other intents are
     * printed), or back to the one below when the current one has finished.
     */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        while (activity.isFinishing && back.isNotEmpty()) activity = back.removeLast()
        val started = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: return
        val target = started.component?.className?.takeIf { it.startsWith("com.example.") }
        if (target == null) {
            println("== started ${describe(started)}")
        } else {
            @Suppress("UNCHECKED_CAST")
            open(Robolectric.buildActivity(Class.forName(target) as Class<Activity>, started).setup().get())
        }
        settle()
    }

    private fun view(id: String): View =
        activity.findViewById(activity.resources.getIdentifier(id, "id", activity.packageName))
            ?: error("no view $id on ${activity.javaClass.simpleName}")

    // A finger's touch, down and up, at the right end of the view, where a text field's icon is.
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        val x = at[0] + view.width - 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, at[1] + view.height / 2f, 0))
        }
    }

    // The user allows the permission; the activity's pending request gets its result once.
    private fun grant(permission: String) {
        shadowOf(app).grantPermissions(permission)
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered || permission !in request.requestedPermissions) return
        answered = request
        val results = request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    }

    // Firebase's part: the message is handed to the app's messaging service, then what is posted is printed.
    private fun push(data: List<Pair<String, String>>) {
        Robolectric.buildService(PushService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundleOf(*data.toTypedArray())))
        for (posted in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications) {
            val title = posted.extras.getCharSequence(Notification.EXTRA_TITLE)
            println("== notification [${posted.channelId}] $title: ${posted.extras.getCharSequence(Notification.EXTRA_TEXT)}")
            val opens = listOfNotNull(posted.contentIntent) + posted.actions.orEmpty().map { it.actionIntent }
            opens.forEach { println("   opens ${describe(shadowOf(it).savedIntent)}") }
        }
    }

    private fun describe(intent: Intent) = listOfNotNull(
        intent.action, intent.dataString, intent.component?.className,
        intent.extras?.let { extras ->
            extras.keySet().joinToString { key ->
                @Suppress("DEPRECATION")
                "$key=${extras.get(key).let { if (it is Array<*>) it.toList() else it }}"
            }
        }
    ).joinToString(" ")

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> = all(view).filterIsInstance<TextView>().filter { it.isShown }
        .map { listOfNotNull(it.text.ifEmpty { it.hint ?: "" }, it.error?.let { error -> "[error: $error]" }).joinToString(" ") }
        .filter { it.isNotBlank() }

    // The screen, with a showing dialog drawn over it on a dimmed background, as target/screen.png.
    private fun save(root: View, dialog: View?) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog != null) {
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== saved target/screen.png")
    }
}
