/*
 * Holds a status string and a message as a plain data class.
 */
package com.example.showroom.notifications.modules.notificationManager.NotificationApi

data class ApiResponse(
    val status: String,
    val message: String
)
