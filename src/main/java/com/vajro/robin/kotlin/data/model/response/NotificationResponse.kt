/*
 * Reply of the notifications call: a list plus the "since" value as text.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName("since") val since: String?,
    @SerializedName("notifications") val notifications: List<PushNotificationResponse>?
)
