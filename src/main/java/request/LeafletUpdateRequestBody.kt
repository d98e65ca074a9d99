/*
 * Price testing body: a variant id and its price as text.
 */
package request

import com.google.gson.annotations.SerializedName

data class LeafletUpdateRequestBody(@SerializedName("variant_id") val variantId: String, @SerializedName("price") val price: String)
