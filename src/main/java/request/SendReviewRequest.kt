/*
 * New review body: app, product, a whole-number rating and text.
 */
package request

import com.google.gson.annotations.SerializedName

data class SendReviewRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("rating") val rating: Int,
    @SerializedName("text") val text: String
)
