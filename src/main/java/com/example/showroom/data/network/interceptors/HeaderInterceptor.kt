/*
 * Attaches the cookie string read from AuthRepository to every request, together with fixed agent
 * and os headers.
 */
package com.example.showroom.data.network.interceptors

import com.example.showroom.data.repositories.AuthRepository
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val cookie: String = AuthRepository.getCookie()
        return chain.proceed(
            chain.request()
                .newBuilder()
                .addHeader("Cookie", cookie)
                .header("agent", "com.tenant-hub.example")
                .header("os", "android")
                .build()
        )
    }

}
