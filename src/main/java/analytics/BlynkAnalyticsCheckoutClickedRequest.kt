/*
 * Gson body of a checkout-click event: live_id and a products list.
 */
package analytics

import com.google.gson.annotations.SerializedName

data class BlynkAnalyticsCheckoutClickedRequest(@SerializedName("live_id") val liveId: String, @SerializedName("products") val products: List<String>)
