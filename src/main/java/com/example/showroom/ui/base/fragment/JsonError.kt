/*
 * Error body parsed from a JSON object, keeping each field's value as text.
 */
package com.example.showroom.ui.base.fragment

import kotlinx.serialization.Serializable

@Serializable
data class JsonError(val details: Map<String, String>) : ResponseError()
