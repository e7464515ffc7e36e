/*
 * Keeps OkHttp cookies in memory per host and also passes each received cookie to AuthRepository.
 */
package com.example.showroom.data.network

import com.example.showroom.data.repositories.AuthRepository
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class MyCookieJar : CookieJar {
    private val cookieStore = mutableMapOf<String, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Cookies that the response doesn't set again stay.
        cookieStore[url.host] = cookieStore[url.host].orEmpty().filter { old -> cookies.none { it.name == old.name } } + cookies
        AuthRepository.saveCookie(cookies.map { it.toString() })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Lookup is by exact host name, so a subdomain gets none of its parent's cookies.
        return cookieStore[url.host] ?: emptyList()
    }

}
