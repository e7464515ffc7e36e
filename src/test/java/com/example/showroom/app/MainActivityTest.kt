/*
 * Drives MainActivity through Robolectric to check what its start chooses. With no saved session
 * it shows AuthFragment in its fragment container. With a saved cookie it starts WebActivity,
 * passing either the portal start URL or the opened deep link as the "url" extra. Each test
 * inherits AppTest, so Firebase and notification statics are cleared after it.
 */
package com.example.showroom.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.example.qr.activity.WebActivity
import com.example.showroom.AppTest
import com.example.showroom.R
import com.example.showroom.data.repositories.AuthRepository
import com.example.showroom.enter
import com.example.showroom.openMain
import com.example.showroom.screen
import com.example.showroom.ui.auth.AuthFragment
import com.example.showroom.ui.register.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Builds and sets up a fresh MainActivity for the given intent, then returns the first
     * activity that it asked to start.
     */
    private fun started(intent: Intent): Intent =
        shadowOf(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()).nextStartedActivity

    @Test
    fun withoutSessionTheAuthScreenOpens() {
        assertTrue(openMain().screen is AuthFragment)
    }

    @Test
    fun aRecreatedActivityKeepsTheScreenItShowed() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling lets the first screen's fragment transaction run, so createAccountBtn can be
        // found.
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().enter(R.id.createAccountBtn)
        // recreate() destroys and rebuilds the activity, so the check below passes only if
        // RegisterFragment is restored rather than the default auth screen.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().screen is RegisterFragment)
    }

    @Test
    fun withSessionThePortalOpensAtItsStartOrAtTheDeepLink() {
        val app = RuntimeEnvironment.getApplication()
        // A saved access_token cookie is enough to take the session path; no portal server is
        // started in this test.
        AuthRepository.saveCookie(listOf("access_token=abc"))
        val portal = started(Intent(app, MainActivity::class.java))
        assertEquals(WebActivity::class.java.name, portal.component?.className)
        assertEquals(app.getString(R.string.portal_url), portal.getStringExtra("url"))

        // When this link is opened through ACTION_VIEW, it must come back as the url extra in
        // place of the default portal URL.
        val link = "https://lk2.portal.example/bills"
        assertEquals(link, started(Intent(Intent.ACTION_VIEW, Uri.parse(link))).getStringExtra("url"))
    }
}
