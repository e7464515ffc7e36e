/*
 * The client is built on the first read of endpoints and reused after that, so the portal address
 * is fixed then: setting portal.url later changes nothing. Each request passes HeaderInterceptor,
 * then CookieInterceptor, in the order they are added, with MyCookieJar as the cookie jar. Replies
 * are parsed with kotlinx JSON and returned as RxJava2 types.
 */
package com.example.showroom.data.network

import com.example.showroom.R
import com.example.showroom.app.App
import com.example.showroom.data.network.interceptors.CookieInterceptor
import com.example.showroom.data.network.interceptors.HeaderInterceptor
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The one HTTP client of the app, Kotlin and Java screens alike. The portal address is the
 * portal.url system property when set, else the portal_base_url string.
 */
object ApiClient {

    val endpoints: EndpointsInterface by lazy {
        // App.INSTANCE is read here, so the first access must come after App.onCreate.
        val baseUrl = System.getProperty("portal.url")
            ?: App.INSTANCE.getString(R.string.portal_base_url)
        val client = OkHttpClient.Builder()
            .cookieJar(MyCookieJar())
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(CookieInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(EndpointsInterface::class.java)
    }
}
