/*
 * Slots for a service option, each slot as text.
 */
package delivery

import com.google.gson.annotations.SerializedName

data class DeliverySlotsResponse(
    @SerializedName("service_option") val serviceOption: String?,
    @SerializedName("slots") val slots: List<String>?
)
