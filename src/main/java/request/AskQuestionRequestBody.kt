/*
 * Body of a new product question: app, product and question text.
 */
package request

import com.google.gson.annotations.SerializedName

data class AskQuestionRequestBody(
    @SerializedName("appid") val appId: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("question") val question: String
)
