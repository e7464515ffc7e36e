/*
 * Serializable login payload carrying username and password, plus the device's nullable FCM token
 * and OS, which defaults to "Android", under snake_case keys.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginUserDTO(
    val username: String,
    val password: String,
    @SerialName("fcm_token")
    val fcmToken: String?,
    @SerialName("device_os")
    val os: String = "Android",
)
