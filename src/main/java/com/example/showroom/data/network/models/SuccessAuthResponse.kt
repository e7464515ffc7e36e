/*
 * Holds the single status string that kotlinx.serialization decodes from an auth response.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.Serializable

@Serializable
data class SuccessAuthResponse(
    val status: String
)
