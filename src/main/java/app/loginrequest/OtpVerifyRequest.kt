package app.loginrequest

import com.google.gson.annotations.SerializedName

/**
 * Pairs the requestId from a LoginResponse with the code the customer typed.
 */
data class OtpVerifyRequest(@SerializedName("request_id") val requestId: String, @SerializedName("otp") val otp: String)
