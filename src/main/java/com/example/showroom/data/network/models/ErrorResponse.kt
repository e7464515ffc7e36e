/*
 * Serializable model for a JSON body that carries a single error string.
 */
package com.example.showroom.data.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(val error: String)
