/*
 * Gson body pairing an event name with the live id it concerns.
 */
package analytics

import com.google.gson.annotations.SerializedName

data class BlynkAnalyticsRequest(@SerializedName("event") val event: String, @SerializedName("live_id") val liveId: String)
