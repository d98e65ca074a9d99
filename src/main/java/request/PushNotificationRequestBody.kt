/*
 * Push send body: the app id plus the title and message.
 */
package request

import com.google.gson.annotations.SerializedName

data class PushNotificationRequestBody(
    @SerializedName("appid") val appId: String,
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String
)
