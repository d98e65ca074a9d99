/*
 * One page of push notification analytics: the page number and its notifications.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class PushNotificationAnalyticsResponse(
    @SerializedName("page") val page: Int,
    @SerializedName("notifications") val notifications: List<PushNotificationResponse>?
)
