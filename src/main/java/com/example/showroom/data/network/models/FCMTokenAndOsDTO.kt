/*
 * Serializable payload pairing a device's nullable FCM token with its OS name, which defaults to
 * "Android".
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FCMTokenAndOsDTO(
    @SerialName("fcm_token")
    val fcmToken: String?,
    @SerialName("device_os")
    val os: String = "Android",
)
