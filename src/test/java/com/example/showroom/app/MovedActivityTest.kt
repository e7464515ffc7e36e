package com.example.showroom.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import com.example.showroom.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import android.widget.Button
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class MovedActivityTest {

    @Test
    fun withoutResidentIdTheButtonInstallsFromTheStore() {
        val activity = Robolectric.buildActivity(MovedActivity::class.java).setup().get()
        val install = activity.findViewById<Button>(R.id.install)
        assertEquals(activity.getString(R.string.moved_install), install.text.toString())
        install.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=ru.residentid.cabinet", started.dataString)
        assertEquals("com.android.vending", started.`package`)
    }
}
