/*
 * Robolectric tests of QrActivity and of the two screens that open it. NATIVE graphics mode gives
 * real bitmap drawing, and the generated code image is drawn with it. The last two tests cover the
 * camera permission from the auth screen, when it is granted and when it is refused for good.
 */
package com.example.qr

import android.Manifest
import com.budiyev.android.codescanner.CodeScannerView
import com.example.qr.activity.LoginActivity
import com.example.qr.activity.QrActivity
import com.example.showroom.AppTest
import com.example.showroom.dialogMessage
import com.example.showroom.enter
import com.example.showroom.nextStarted
import com.example.showroom.openMain
import com.example.showroom.qrImage
import com.example.showroom.startPortal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Paying by QR: a generated code image is fed to the scanner as a camera frame. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrTest : AppTest() {

    /**
     * Each call starts the portal, builds a new QrActivity and hands its scanner a single frame
     * with the text drawn as a QR image.
     */
    private fun scan(text: String): QrActivity {
        startPortal()
        val activity = Robolectric.buildActivity(QrActivity::class.java).setup().get()
        activity.findViewById<CodeScannerView>(R.id.scannerView).onFrame(qrImage(text))
        return activity
    }

    @Test
    fun paymentCodeOpensTheBankUrlThatTheServerComputed() {
        // A payment-style code with name, account, BIC and sum fields, from which the server
        // builds the bank address.
        val activity = scan("ST00012|Name=Ivanov|PersonalAcc=40702810900000000001|BIC=044525225|Sum=1000")
        val bank = nextStarted(activity)
        // The bank intent's address has the code's BIC in its path and keeps the account as a
        // query field, so it was built from the scanned fields. dataString!! fails the test when
        // the intent has no data.
        assertTrue(bank.dataString!!.startsWith("https://pay.bank.example/044525225/?"))
        assertTrue(bank.dataString!!.contains("PersonalAcc=40702810900000000001"))
        // QrActivity finishes after handing off to the bank.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun malformedCodeShowsTheErrorDialog() {
        // Text that is not a payment code is refused, and QrController's showError leads to
        // error_qr_msg.
        scan("hello")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_qr_msg), dialogMessage())
    }

    @Test
    fun authScreenAndLoginOpenTheScannerWithCameraPermission() {
        // Once camera permission is granted, the auth screen's pay button starts QrActivity with
        // no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = openMain()
        main.enter(com.example.showroom.R.id.payByQrBtn)
        assertEquals(QrActivity::class.java.name, nextStarted(main).component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // LoginActivity's QR button opens the same scanner.
        login.enter(R.id.qrButton)
        assertEquals(QrActivity::class.java.name, nextStarted(login).component?.className)
    }

    @Test
    fun aCameraRefusedForGoodSendsTheAuthScreenToTheSettingsHint() {
        val main = openMain()
        main.enter(com.example.showroom.R.id.payByQrBtn)
        // Nothing is granted in this test, so the first press asks for exactly one permission, the
        // camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        // denied with "don't ask again": still no rationale, and the system would refuse silently
        main.enter(com.example.showroom.R.id.payByQrBtn)
        // The dialog's message must mention the app settings, where the permission can still be
        // given.
        assertTrue(dialogMessage().contains("настройки"))
    }
}
