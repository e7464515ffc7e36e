/*
 * Robolectric tests that drive the com.example.qr activities as a user would. They check which
 * activity each one starts next, the extras it passes, the texts it shows and its error dialogs.
 * The @Before hook starts the portal before every test, so the controllers' requests are answered.
 * The helpers enter, nextStarted and dialogMessage come from the shared support in
 * com.example.showroom.
 */
package com.example.qr

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import com.example.qr.activity.ConfirmActivity
import com.example.qr.activity.LoginActivity
import com.example.qr.activity.ResetActivity
import com.example.qr.activity.SignInActivity
import com.example.qr.activity.SplashActivity
import com.example.qr.activity.WebActivity
import com.example.showroom.AppTest
import com.example.showroom.DEMO_EMAIL
import com.example.showroom.DEMO_PASSWORD
import com.example.showroom.dialogMessage
import com.example.showroom.enter
import com.example.showroom.newAccount
import com.example.showroom.nextStarted
import com.example.showroom.startPortal
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Java screens of com.example.qr, against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class JavaScreensTest : AppTest() {

    /**
     * Read through a getter each time, because Robolectric sets up a new application for each
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun portal() = startPortal()

    /**
     * setup takes the activity through create, start and resume, so its views and listeners exist
     * before the test acts. The default intent is a bare one for the same type.
     */
    private fun <A : Activity> start(type: Class<A>, intent: Intent = Intent(app, type)): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * The password is submitted with the keyboard's Done action, not a button, and that action is
     * what starts the login.
     */
    private fun login(password: String) = start(LoginActivity::class.java).apply {
        enter(R.id.username, DEMO_EMAIL)
        findViewById<EditText>(R.id.password).apply { setText(password) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Returns the confirmation text only after checking that the close button finishes
     * ConfirmActivity, so each caller also tests the close path.
     */
    private fun confirmText(intent: Intent) = start(ConfirmActivity::class.java, intent).run {
        val text = findViewById<TextView>(R.id.msg).text.toString()
        enter(R.id.closeButton)
        assertTrue(isFinishing)
        text
    }

    @Test
    fun splashWithoutTokenOpensLogin() {
        // A new test application has no saved token, so the splash screen goes to login.
        assertEquals(LoginActivity::class.java.name, nextStarted(start(SplashActivity::class.java)).component?.className)
    }

    @Test
    fun loginOpensTheDashboardWithTheSessionCookieAndSplashGoesThereNext() {
        // A correct password makes LoginActivity start WebActivity. That same intent then starts
        // it, so its onCreate copies the saved cookies into CookieManager.
        val dashboard = nextStarted(login(DEMO_PASSWORD))
        assertEquals(WebActivity::class.java.name, dashboard.component?.className)
        start(WebActivity::class.java, dashboard)
        // The saved session must contain an access_token cookie for the dashboard's url.
        assertTrue(CookieManager.getInstance().getCookie(dashboard.getStringExtra("url")).contains("access_token="))
        // With the token now saved, the splash screen skips login and opens WebActivity directly.
        assertEquals(WebActivity::class.java.name, nextStarted(start(SplashActivity::class.java)).component?.className)
    }

    @Test
    fun badEmailIsFlaggedAndWrongPasswordShowsTheErrorDialog() {
        val login = start(LoginActivity::class.java)
        login.enter(R.id.username, "not-an-email")
        // The e-mail format is checked on input, before any request, and the error appears on the
        // field's layout.
        assertEquals("Формат почты не является допустимым", login.findViewById<TextInputLayout>(R.id.userNameLayout).error)

        // A wrong password is refused by the portal with an error status, so showError gets false
        // and the login error dialog is shown.
        login(DEMO_PASSWORD + "x")
        assertEquals(app.getString(R.string.error_login_msg), dialogMessage())
    }

    @Test
    fun loginLinksOpenResetWithTheEmailSignInAndTheBot() {
        val login = start(LoginActivity::class.java)
        login.enter(R.id.username, DEMO_EMAIL)
        login.enter(R.id.resetButton)
        val reset = nextStarted(login)
        assertEquals(ResetActivity::class.java.name, reset.component?.className)
        // The reset link passes the typed e-mail on as the "email" extra.
        assertEquals(DEMO_EMAIL, reset.getStringExtra("email"))
        login.enter(R.id.signInButton)
        assertEquals(SignInActivity::class.java.name, nextStarted(login).component?.className)
        login.enter(R.id.botButton)
        // The bot button's intent targets an outside messenger's package rather than an activity
        // of this app.
        assertEquals("org.telegram.messenger", nextStarted(login).`package`)
    }

    @Test
    fun resetAndSignInReachConfirmWithTheirTexts() {
        // An e-mail from newAccount is accepted for a reset, so the confirmation shows the reset
        // text.
        val reset = start(ResetActivity::class.java, Intent(app, ResetActivity::class.java).putExtra("email", newAccount()))
        reset.enter(R.id.resetButton)
        assertEquals(app.getString(R.string.confirm_reset), confirmText(nextStarted(reset)))

        val signIn = start(SignInActivity::class.java)
        signIn.enter(R.id.number, "1234567")
        signIn.enter(R.id.lastName, "Ivanov")
        // nanoTime makes this e-mail differ from any earlier one, so it is not refused as already
        // registered.
        signIn.enter(R.id.email, "new${System.nanoTime()}@example.com")
        signIn.enter(R.id.signInButton)
        assertEquals(app.getString(R.string.confirm_sign_in), confirmText(nextStarted(signIn)))
    }

    @Test
    fun refusedResetAndSignInShowTheErrorDialogs() {
        // An e-mail with no account is refused, and the reset error dialog is shown.
        val reset = start(ResetActivity::class.java, Intent(app, ResetActivity::class.java).putExtra("email", "nobody@example.com"))
        reset.enter(R.id.resetButton)
        assertEquals(app.getString(R.string.error_reset_msg), dialogMessage())

        val signIn = start(SignInActivity::class.java)
        signIn.enter(R.id.number, "1234567")
        signIn.enter(R.id.lastName, "Ivanov")
        // DEMO_EMAIL is the account used for login, so registering it again is refused and the
        // sign-in error dialog is shown.
        signIn.enter(R.id.email, DEMO_EMAIL)
        signIn.enter(R.id.signInButton)
        assertEquals(app.getString(R.string.error_sign_in_msg), dialogMessage())
    }
}
