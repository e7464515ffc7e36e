/*
 * Serializable holder that maps the JSON field text to the cookie property.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CoockieHeadersDTO(
    @SerialName("text")
    val cookie: String
)
