/*
 * Single-field response read from the bank_url key; decoding fails when that key is missing.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QRCodeResponse(
    @SerialName("bank_url")
    val bankUrl: String,
)
