package app.loginrequest

import com.google.gson.annotations.SerializedName

/**
 * Gson sends the app id under the field name appid.
 */
data class LoginWithEmailRequest(@SerializedName("appid") val appId: String, @SerializedName("email") val email: String)
