/*
 * Talks to the local portal server through AuthInteractor and AuthRepository, with no UI. It
 * checks that a good login stores the access_token cookie. A wrong password must surface the
 * server's HTTP 400 with its message and leave no cookie.
 */
package com.example.showroom.data

import com.example.showroom.AppTest
import com.example.showroom.DEMO_EMAIL
import com.example.showroom.DEMO_PASSWORD
import com.example.showroom.data.repositories.AuthRepository
import com.example.showroom.domain.AuthInteractor
import com.example.showroom.startPortal
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {

    @Test
    fun loginThroughTheClientKeepsTheSessionCookie() {
        startPortal()
        assertEquals("ok", AuthInteractor().login(DEMO_EMAIL, DEMO_PASSWORD).blockingGet().status)
        assertTrue(AuthRepository.getCookie().startsWith("access_token="))
    }

    @Test
    fun wrongPasswordYieldsTheServersError() {
        startPortal()
        // test().await() blocks until the Single ends. The single recorded error is then cast to
        // the adapter's HttpException so its status and body can be read.
        val error = AuthInteractor().login(DEMO_EMAIL, "wrong").test().await().errors().single() as HttpException
        assertEquals(400, error.code())
        assertTrue(error.response().errorBody()!!.string().contains("Wrong e-mail or password"))
        assertEquals("", AuthRepository.getCookie())
    }
}
