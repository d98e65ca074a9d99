/*
 * Leaflet registration body: an app id and an email, both required.
 */
package request

import com.google.gson.annotations.SerializedName

data class LeafletRegisterRequestBody(@SerializedName("appid") val appId: String, @SerializedName("email") val email: String)
