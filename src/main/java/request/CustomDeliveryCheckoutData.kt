/*
 * Service option, date and pickup time, the same values the pickup check sends.
 */
package request

import com.google.gson.annotations.SerializedName

data class CustomDeliveryCheckoutData(
    @SerializedName("service_option") val serviceOption: String,
    @SerializedName("date") val date: String,
    @SerializedName("pickup_time") val pickuptime: String
)
