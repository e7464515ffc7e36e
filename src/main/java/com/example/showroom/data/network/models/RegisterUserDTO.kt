/*
 * Serializable registration payload: email is written under the JSON key username and lastName as
 * last_name, and pushToken needs a contextual serializer registered in the Json module.
 */
package com.example.showroom.data.network.models

import com.example.showroom.notifications.modules.data.TokenData
import kotlinx.serialization.Contextual
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * OptIn is required because EncodeDefault belongs to the experimental serialization API.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class RegisterUserDTO(
    val number: String,
    @SerialName("last_name")
    val lastName: String,
    @SerialName("username")
    val email: String,
    // Optional fields are only sent when they carry a value
    @Contextual
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName("push_token")
    val pushToken: TokenData? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @SerialName("is_mobile")
    val isMobile:Boolean? = null
)
