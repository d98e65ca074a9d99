/*
 * Gson body of a payment event: live_id and the amount as text.
 */
package analytics

import com.google.gson.annotations.SerializedName

data class BlynkAnalyticsMakePaymentRequest(@SerializedName("live_id") val liveId: String, @SerializedName("amount") val amount: String)
