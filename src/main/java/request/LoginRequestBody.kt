/*
 * Sign-in body sent at start: email and password as text.
 */
package request

import com.google.gson.annotations.SerializedName

data class LoginRequestBody(@SerializedName("email") val email: String, @SerializedName("password") val password: String)
