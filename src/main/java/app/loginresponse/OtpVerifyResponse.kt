package app.loginresponse

import com.google.gson.annotations.SerializedName

/**
 * A missing verified field reads as false, and customer stays null.
 */
data class OtpVerifyResponse(@SerializedName("verified") val verified: Boolean, @SerializedName("customer") val customer: String?)
