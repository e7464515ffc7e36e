package com.example.showroom.notifications.controllers

import android.content.Context
import com.example.showroom.app.App
import com.example.showroom.notifications.modules.data.TokenData

/** Push provider for when notifications are off: sets nothing up and has no token. */
class DisabledPushNotificationsMock : PushNotificationInterface {
    override fun initialize(context: Context, appContext: App) = Unit

    override fun getPushToken(context: Context, callback: (result: String, data: TokenData) -> Unit) =
        callback("F", TokenData.EMPTY)
}
