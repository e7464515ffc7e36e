package com.example.showroom.data.network.interceptors

import com.example.showroom.data.repositories.AuthRepository

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TransferRemoveInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cookie = AuthRepository.getCookie()
        // The request is sent once, with the session cookie attached.
        // addHeader appends, so any Cookie header already present is kept.
        val newRequest: Request = chain.request().newBuilder()
            .addHeader("Cookie", "session_id=" + cookie)
            .build()
        return chain.proceed(newRequest)
    }
}
