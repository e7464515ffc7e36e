package com.example.showroom.ui

import android.content.Intent
import com.example.qr.activity.ConfirmActivity
import com.example.qr.activity.QrActivity
import com.example.qr.activity.WebActivity
import com.example.showroom.R
import com.example.showroom.ui.auth.AuthFragment
import com.example.showroom.ui.pass_recovery.RecoveryFragment
import com.example.showroom.ui.pass_recovery.recovery_success.RecoverySuccessFragment
import com.example.showroom.ui.register.RegisterFragment
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The screens the router opens: fragments in MainActivity, and the Java activities. */
object Screens {

    fun AuthScreen() = FragmentScreen { AuthFragment() }

    fun RegisterScreen() = FragmentScreen { RegisterFragment() }

    fun RecoveryScreen(email: String) = FragmentScreen { RecoveryFragment.newInstance(email) }

    fun RecoverySuccessScreen() = FragmentScreen { RecoverySuccessFragment() }

    /** Register success: ConfirmActivity with its sign-in text. */
    fun SuccessRegisterScreen() = ActivityScreen {
        Intent(it, ConfirmActivity::class.java).putExtra("signIn", true)
    }

    fun QrScreen() = ActivityScreen { Intent(it, QrActivity::class.java) }

    /**
     * The web portal at url, or at its start page when url is null. WebActivity takes the
     * session cookies itself, so title and cookie are not read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun WebviewScreen(url: String?, title: String?, cookie: String?) = ActivityScreen {
        Intent(it, WebActivity::class.java).putExtra("url", url ?: it.getString(R.string.portal_url))
    }
}
