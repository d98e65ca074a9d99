/*
 * Gson reply with a nullable app id and an Int push_notifications value.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class AppAnalyticsResponse(
    @SerializedName("appid") val appId: String?,
    @SerializedName("push_notifications") val pushNotifications: Int
)
