package com.example.showroom

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.net.URI

/** The known account that tests log in with; the stand-in portal is seeded with it. */
const val DEMO_EMAIL = "demo@example.com"
const val DEMO_PASSWORD = "demo123"

/** Starts stubs/portal/PortalServer on the portal.url port unless something already serves it. */
fun startPortal() {
    val url = URI(System.getProperty("portal.url"))
    if (serves(url)) return
    ProcessBuilder("java", "stubs/portal/PortalServer.java", url.port.toString(), "$DEMO_EMAIL:$DEMO_PASSWORD")
        .redirectOutput(File("target/portal.log")).redirectErrorStream(true).start()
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
