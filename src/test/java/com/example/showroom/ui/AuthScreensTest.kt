/*
 * Drives the auth, register and recovery fragments inside MainActivity by view id, against the
 * local portal server started before every test. The helpers build on each other: emailStep fills
 * in the e-mail and presses next, and login adds the password step. Server replies arrive off the
 * main thread, so outcomes are read through nextStarted, dialogMessage or waitUntil, which pump
 * the looper until the outcome appears.
 */
package com.example.showroom.ui

import android.text.InputType
import android.view.View
import android.widget.EditText
import com.example.qr.activity.ConfirmActivity
import com.example.qr.activity.WebActivity
import com.example.showroom.AppTest
import com.example.showroom.DEMO_EMAIL
import com.example.showroom.DEMO_PASSWORD
import com.example.showroom.R
import com.example.showroom.data.PreferenceStorage
import com.example.showroom.dialogMessage
import com.example.showroom.enter
import com.example.showroom.newAccount
import com.example.showroom.nextStarted
import com.example.showroom.openMain
import com.example.showroom.screen
import com.example.showroom.startPortal
import com.example.showroom.ui.auth.AuthFragment
import com.example.showroom.ui.pass_recovery.RecoveryFragment
import com.example.showroom.ui.pass_recovery.recovery_success.RecoverySuccessFragment
import com.example.showroom.ui.register.RegisterFragment
import com.example.showroom.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Kotlin auth screens in MainActivity, against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest : AppTest() {

    /**
     * startPortal returns at once when the port already answers, so only the first test in a run
     * pays for the launch.
     */
    @Before
    fun portal() = startPortal()

    /** Opens the auth screen and goes past its e-mail step. */
    private fun emailStep(email: String) = openMain().apply {
        enter(R.id.emailTextInput, email)
        enter(R.id.nextStep)
    }

    private fun login(email: String, password: String) = emailStep(email).apply {
        enter(R.id.passwordTextInput, password)
        enter(R.id.nextStepPassword)
    }

    @Test
    fun badEmailShowsTheValidationError() {
        val main = emailStep("not-an-email")
        // The e-mail check fails locally, so the password field stays hidden and no request is
        // made.
        assertEquals(main.getString(R.string.incorrect_email), main.findViewById<EditText>(R.id.emailTextInput).error)
        assertEquals(View.GONE, main.findViewById<View>(R.id.passwordTextInput).visibility)
    }

    @Test
    fun passwordCanBeShownAndTheBotLinkOpens() {
        val main = emailStep(DEMO_EMAIL)
        val password = main.findViewById<EditText>(R.id.passwordTextInput)
        main.enter(R.id.showPasswordButton)
        // Each press toggles the field: showing it sets plain person-name text, and hiding it
        // restores the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, password.inputType)
        main.enter(R.id.showPasswordButton)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.inputType)

        main.enter(R.id.telegramBtn)
        // The bot button leaves the app through an intent whose data is the configured bot URL
        // resource.
        assertEquals(main.getString(R.string.telegram_bot_url), nextStarted(main).dataString)
    }

    @Test
    fun loginOpensThePortalAndItsPasswordIsPrefilledNextTime() {
        val main = login(DEMO_EMAIL, DEMO_PASSWORD)
        assertEquals(WebActivity::class.java.name, nextStarted(main).component?.className)

        // Removing only the cookie ends the session but keeps other stored values. The next start
        // therefore shows the auth screen and fills in the password saved by the first login.
        PreferenceStorage.removeByKey("cookie")
        val again = openMain()
        // Only the e-mail is typed, with no press of next, so the password is filled in as the
        // e-mail is entered.
        again.enter(R.id.emailTextInput, DEMO_EMAIL)
        assertEquals(DEMO_PASSWORD, again.findViewById<EditText>(R.id.passwordTextInput).text.toString())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        login(DEMO_EMAIL, "wrong")
        // The dialog shows the server's error text exactly as returned.
        assertEquals("Wrong e-mail or password", dialogMessage())
    }

    @Test
    fun registerOpensTheSuccessScreenAndCancelReturnsToAuth() {
        val main = openMain()
        main.enter(R.id.createAccountBtn)
        assertTrue(main.screen is RegisterFragment)
        main.enter(R.id.accountNumberTextInput, "1234567")
        main.enter(R.id.hostNameTextInput, "Ivanov")
        // nanoTime keeps the address unique, so a server that is already running does not reject
        // it as registered.
        main.enter(R.id.emailTextInputRegistration, "new${System.nanoTime()}@example.com")
        main.enter(R.id.registerButton)
        val success = nextStarted(main)
        assertEquals(ConfirmActivity::class.java.name, success.component?.className)
        assertTrue(success.getBooleanExtra("signIn", false))

        // Cancel on the register screen leads back to AuthFragment after ConfirmActivity has been
        // started.
        main.enter(R.id.cancelButton)
        assertTrue(main.screen is AuthFragment)
    }

    @Test
    fun registerRefusesBadFieldsAndShowsTheServersError() {
        val main = openMain()
        main.enter(R.id.createAccountBtn)
        main.enter(R.id.accountNumberTextInput, "1234567")
        main.enter(R.id.hostNameTextInput, "Ivanov")
        main.enter(R.id.emailTextInputRegistration, "not-an-email")
        main.enter(R.id.registerButton)
        // The local check rejects the address and sets its error text on the field, before any
        // request is sent.
        assertEquals("Некорректный E-mail", main.findViewById<EditText>(R.id.emailTextInputRegistration).error)

        // A well-formed address that is already taken passes the local check, and the server's
        // refusal comes back as a dialog.
        main.enter(R.id.emailTextInputRegistration, DEMO_EMAIL)
        main.enter(R.id.registerButton)
        assertEquals("An account with this e-mail already exists", dialogMessage())
    }

    @Test
    fun recoveryOfAKnownEmailSucceedsAndCloseReturnsToAuth() {
        // A fresh account is used because recovery changes its password, which would otherwise
        // break the logins that use DEMO_PASSWORD.
        val email = newAccount()
        val main = emailStep(email)
        main.enter(R.id.forgetPassBtn)
        assertTrue(main.screen is RecoveryFragment)
        // The recovery form is prefilled with the e-mail typed on the auth screen.
        assertEquals(email, main.findViewById<EditText>(R.id.recoveryEmailTextInput).text.toString())
        main.enter(R.id.recoveryButton)
        // Recovery waits on the server, so the looper is pumped until the success fragment
        // replaces the form.
        waitUntil { main.screen is RecoverySuccessFragment }
        main.enter(R.id.recoverySuccessCloseBtn)
        assertTrue(main.screen is AuthFragment)
    }

    @Test
    fun recoveryOfAnUnknownEmailShowsTheServersError() {
        // The address is well formed but not registered, so only the server can reject it.
        val main = emailStep("nobody@example.com")
        main.enter(R.id.forgetPassBtn)
        main.enter(R.id.recoveryButton)
        assertEquals("No account with this e-mail", dialogMessage())
    }
}
