/*
 * Carries one notification id as the only field of a request.
 */
package com.example.showroom.notifications.modules.notificationManager.NotificationApi

data class NotificationRequest(
    val notification_id: Int
)
