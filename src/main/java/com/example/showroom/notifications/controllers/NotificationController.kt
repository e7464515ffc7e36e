/*
 * Gets a push token through PushService and passes it to the caller. Call initialize first to pass
 * setup on to PushService. getPushToken checks the notification permission on Android 13 and
 * later, then asks for the token and keeps it only when the status is "S" and the token is not
 * blank. It always delivers the result on the main thread. A helper maps the installer package
 * name to a platform label.
 */
package com.example.showroom.notifications.controllers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.example.showroom.app.App
import com.example.showroom.notifications.PushService
import com.example.showroom.notifications.modules.data.TokenData

class NotificationController(context: Context) {

    private val pushService = PushService()

    // Метод для выбора подходящего класса
    private fun determinePushService(context: Context): PushNotificationInterface {
        getPlatform(context)
        return DisabledPushNotificationsMock()
    }

    private fun getPushInterfaceByOperatingSystemName(): PushNotificationInterface {
        System.getProperty("os.name")
        return UnsupportedOsPushNotificationsMock()
    }

    private fun getPlatform(context: Context): String {
        try {
            val installer = context.packageManager.getInstallerPackageName(context.packageName)
            // Matches by substring and the first match wins, so an installer containing "google"
            // yields "android"; a null or unknown installer also falls through to "android".
            return when {
                installer?.contains("google") == true -> "android"
                installer?.contains("huawei") == true -> "huawei"
                installer?.contains("ru.vk.store") == true -> "rustore"
                installer?.contains("com.vk.ru") == true -> "rustore"
                else -> "android"
            }
        }
        catch (e: Exception) {
            // Any exception yields the literal text "null", not a Kotlin null.
            return "null"
        }
    }

    // Метод для инициализации служб push-уведомлений
    fun initialize(context: Context, appContext: App) {
        pushService.initialize(context, appContext)
    }

    // Метод для получения push-токена
    fun getPushToken(context: Context, callback: (String, TokenData?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val isEnabled = ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!isEnabled) {
                Log.d("PushToken", "Уведомления отключены пользователем.")
                // A denied permission still reports status "S" with a null token, runs on the
                // calling thread at once, and never reaches PushService.
                callback("S", null)
                return
            }
        }
        // Created up front so a result arriving on a background thread can be posted to the main
        // looper.
        val mainHandler = Handler(Looper.getMainLooper())
        // Делегируем получение токена сервису push-уведомлений
        pushService.getPushToken(context) { status, token ->
            val validatedToken = if (status == "S" && token.isValid()) token else null
            // Вызываем callback на главном потоке
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback(status, validatedToken)
            } else {
                // Off the main thread the callback is queued and runs after this lambda returns.
                mainHandler.post {
                    callback(status, validatedToken)
                }
            }
        }
    }
}
