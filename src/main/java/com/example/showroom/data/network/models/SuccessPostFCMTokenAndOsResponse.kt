/*
 * Carries the FCM token and device OS decoded from a serialized response.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SuccessPostFCMTokenAndOsResponse(
    @SerialName("fcm_token")
    val fcmToken: String,
    @SerialName("device_os")
    val deviceOS: String
)
