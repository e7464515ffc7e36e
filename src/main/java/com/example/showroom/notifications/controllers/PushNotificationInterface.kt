package com.example.showroom.notifications.controllers

import android.content.Context
import com.example.showroom.app.App
import com.example.showroom.notifications.modules.data.TokenData

/**
 * A push provider: sets itself up at app start and reports the device token with a status code
 * ("S" on success) through the callback.
 */
interface PushNotificationInterface {
    fun initialize(context: Context, appContext: App)

    fun getPushToken(context: Context, callback: (result: String, data: TokenData) -> Unit)
}
