/*
 * Checks MovedActivity's single install button and its intro. Package resolution is faked through
 * the package-manager shadow. With no launcher for the target package, the button sends the user
 * to a store; with one registered, it opens that app, and the label switches between moved_install
 * and moved_open to match. The intro test advances main-looper time and relies on a
 * shared-preference flag that lasts across activity instances within one test.
 */
package com.example.showroom.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.example.showroom.AppTest
import com.example.showroom.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MovedActivityTest : AppTest() {

    /**
     * This is a getter, so each use reads the shadow from the current test's application.
     */
    private val packageManager get() = shadowOf(RuntimeEnvironment.getApplication().packageManager)

    /**
     * Registers a fake activity named "<pkg>.Main" in pkg as the match for this intent, so the
     * activity's lookup for it succeeds.
     */
    private fun resolvable(intent: Intent, pkg: String) = packageManager.addResolveInfoForIntent(
        intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } }
    )

    @Test
    fun withoutResidentIdTheButtonInstallsFromTheStore() {
        // Nothing is registered here, so the target app counts as absent and the button takes the
        // store path.
        val activity = Robolectric.buildActivity(MovedActivity::class.java).setup().get()
        val install = activity.findViewById<Button>(R.id.install)
        assertEquals(activity.getString(R.string.moved_install), install.text.toString())
        install.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=ru.residentid.cabinet", started.dataString)
        // The store intent is pinned to this one package; the next test covers the case where
        // nothing can take it.
        assertEquals("com.android.vending", started.`package`)
    }

    @Test
    fun withoutAnyStoreTheWebStorePageOpens() {
        // checkActivities(true) makes a start fail for intents that nothing resolves. The pinned
        // store intent therefore cannot start, and only the web page intent registered below can.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.residentid.cabinet"))
        resolvable(web, "com.example.browser")
        val activity = Robolectric.buildActivity(MovedActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.install).performClick()
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withResidentIdTheButtonOpensIt() {
        // Only this exact launcher intent is made resolvable, so the activity's lookup must use an
        // equal intent for the label to become moved_open.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ru.residentid.cabinet")
        resolvable(launcher, "ru.residentid.cabinet")
        val activity = Robolectric.buildActivity(MovedActivity::class.java).setup().get()
        val open = activity.findViewById<Button>(R.id.install)
        assertEquals(activity.getString(R.string.moved_open), open.text.toString())
        open.performClick()
        assertEquals("ru.residentid.cabinet", shadowOf(activity).nextStartedActivity.component?.packageName)
    }

    @Test
    fun introPlaysOnceThenTheCarouselScrollsAndReentrySkipsIt() {
        val first = Robolectric.buildActivity(MovedActivity::class.java).setup().get()
        // Six seconds of looper time lets the intro's delayed steps run and the carousel
        // auto-scroll until it reaches item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.GONE, first.findViewById<View>(R.id.intro).visibility)
        assertTrue(first.getSharedPreferences("moved", 0).getBoolean("intro_seen", false))
        assertEquals(2, first.findViewById<ViewPager2>(R.id.mocks).currentItem)

        // The second instance shares the preferences written above, so intro_seen is already true
        // and the intro is hidden within half a second.
        val again = Robolectric.buildActivity(MovedActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, again.findViewById<View>(R.id.intro).visibility)
    }
}
