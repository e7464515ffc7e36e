/*
 * Carries a push token with platform, os and device_id; every field defaults to empty, so EMPTY
 * fails isValid.
 */
package com.example.showroom.notifications.modules.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenData(
    val token: String = "", val platform: String = "", val os: String = "",
    @SerialName("device_id") val deviceId: String = ""
) {
    fun isValid() = token.isNotBlank()
    companion object { val EMPTY = TokenData() }
}
