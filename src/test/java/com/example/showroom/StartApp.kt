package com.example.showroom

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command of the README (not a test: surefire runs it only when named). Launches the
 * activity named by -Dactivity (MovedActivity by default) under Robolectric, with the portal
 * stand-in started, runs the -Dsteps ("click:id", "type:id=text", comma separated), follows the
 * activities that the app starts, then prints the visible texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        startPortal()
        val name = System.getProperty("activity") ?: "MovedActivity"
        @Suppress("UNCHECKED_CAST")
        val type = listOf("com.example.showroom.app.", "com.example.qr.activity.")
            .firstNotNullOf { runCatching { Class.forName(it + name) }.getOrNull() } as Class<Activity>
        var activity: Activity = Robolectric.buildActivity(type).setup().get()
        settle()
        for (step in System.getProperty("steps", "").split(',').filter { it.isNotBlank() }) {
            val (action, argument) = step.split(':', limit = 2)
            val id = argument.substringBefore('=')
            val viewId = activity.resources.getIdentifier(id, "id", activity.packageName)
            activity.findViewById<View>(viewId) ?: error("no view $id on ${activity.javaClass.simpleName}")
            when (action) {
                "click" -> activity.enter(viewId)
                "type" -> activity.enter(viewId, argument.substringAfter('='))
                else -> error("unknown step $step")
            }
            settle()
            activity = follow(activity)
        }
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println(it) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== saved target/screen.png")
    }

    // Runs the main looper for two seconds of clock time, as animations and network replies arrive.
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    // Switches to the activity of the app that the last step started, if any; others are printed.
    private fun follow(activity: Activity): Activity {
        val started = shadowOf(activity).nextStartedActivity
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: return activity
        val target = started.component?.className?.let { Class.forName(it) }
        if (target == null) {
            println("== started $started")
            return activity
        }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(target as Class<Activity>, started).setup().get().also { settle() }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }
}
