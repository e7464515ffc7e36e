/*
 * Serializable body holding one username string, sent under the key username.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.Serializable

@Serializable
data class RecoveryDTO(
    val username: String,
)
