/*
 * Serializable wrapper whose only field is a single, non-null text string.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.Serializable

@Serializable
data class QRCodeDTO(
    val text: String
)
