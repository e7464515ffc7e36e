/*
 * Tags each outgoing request with agent and os headers. Any Set-Cookie headers on the response are
 * then copied into AuthRepository as name=value pairs and into the WebView CookieManager, so a
 * WebView that loads the same URL sends them.
 */
package com.example.showroom.data.network.interceptors

import android.webkit.CookieManager
import com.example.showroom.data.repositories.AuthRepository
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(
            chain.request()
                .newBuilder()
                .addHeader("agent", "com.tenant-portal.example")
                .header("os", "android")
                .build()
        )

        val cookieHeaders = response.headers("Set-Cookie")
        if (cookieHeaders.isNotEmpty()) {
            // split(";")[0] keeps only name=value, so "sid=abc; Path=/; HttpOnly" becomes
            // "sid=abc".
            AuthRepository.saveCookie(cookieHeaders.map { it.split(";")[0] })
            syncCookiesToWebView(chain.request().url.toString(), cookieHeaders)
        }

        return response
    }

    private fun syncCookiesToWebView(url: String, cookieHeaders: List<String>) {
        val cookieManager = CookieManager.getInstance()

        for (header in cookieHeaders) {
            cookieManager.setCookie(url, header)
        }
        // flush writes the cookies to persistent storage.
        CookieManager.getInstance().flush()
    }

}
