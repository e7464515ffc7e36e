package com.example.showroom.data.network.interceptors

import com.example.showroom.data.repositories.AuthRepository

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TransferRemoveInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cookie = AuthRepository.getCookie()
        // The original request is sent once and its response discarded,
        // then it is sent again with the session cookie attached
        val request = chain.proceed(chain.request())

        // addHeader appends, so any Cookie header already present is kept.
        val newRequest: Request = chain.request().newBuilder()
            .addHeader("Cookie", "session_id:" + cookie)
            .build()
        // Closing the first response frees its connection; OkHttp requires that before proceeding
        // again.
        request.close()
        return chain.proceed(newRequest)
    }
}
