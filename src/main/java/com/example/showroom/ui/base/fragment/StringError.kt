/*
 * Error body kept as plain text, either a JSON string's content or the raw body.
 */
package com.example.showroom.ui.base.fragment

import kotlinx.serialization.Serializable

@Serializable
data class StringError(val error: String) : ResponseError()
