/*
 * Holds one notification parsed by Gson, mapping snake_case JSON keys to camelCase properties;
 * every text field may be null.
 */
package com.example.showroom.notifications.modules.data

import com.google.gson.annotations.SerializedName

data class AppNotification(
    val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("body") val body: String?,
    @SerializedName("channel_id") val channelId: String?,
    @SerializedName("channel_name") val channelName: String?,
    @SerializedName("click_action") val clickAction: String? = null
)
