package app.loginresponse

import com.google.gson.annotations.SerializedName

/**
 * A field the reply omits stays null.
 */
data class LoginResponse(@SerializedName("request_id") val requestId: String?, @SerializedName("sent_to") val sentTo: String?)
