package com.example.showroom.data.repositories

import com.example.showroom.data.PreferenceStorage

/**
 * Session data kept in PreferenceStorage: the cookies of the last response that set any, joined
 * into one Cookie header value, and the push token.
 */
object AuthRepository {

    private const val KEY_COOKIE = "cookie"
    private const val KEY_FCM_TOKEN = "fcmToken"

    fun saveCookie(cookies: List<String>) {
        PreferenceStorage.putString(KEY_COOKIE, cookies.joinToString("; "))
    }

    fun getCookie(): String = PreferenceStorage.getString(KEY_COOKIE, "") ?: ""

    fun saveFcmToken(token: String) {
        PreferenceStorage.putString(KEY_FCM_TOKEN, token)
    }

    fun getFcmToken(): String? = PreferenceStorage.getString(KEY_FCM_TOKEN, "")?.ifEmpty { null }
}
