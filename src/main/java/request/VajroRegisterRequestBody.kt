/*
 * Registration body; all four values are required, non-null text.
 */
package request

import com.google.gson.annotations.SerializedName

data class VajroRegisterRequestBody(
    @SerializedName("appid") val appId: String,
    @SerializedName("email") val email: String,
    @SerializedName("name") val name: String,
    @SerializedName("password") val password: String
)
