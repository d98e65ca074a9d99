/*
 * Gson body of a cart-removal event, sent as live_id and product_id.
 */
package analytics

import com.google.gson.annotations.SerializedName

data class BlynkAnalyticsRemoveCartRequest(@SerializedName("live_id") val liveId: String, @SerializedName("product_id") val productId: String)
