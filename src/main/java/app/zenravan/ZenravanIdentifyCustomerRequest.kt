/*
 * Gson body carrying a client customer id, did, CustomerInfo attributes and an integer timestamp.
 */
package app.zenravan

import com.google.gson.annotations.SerializedName

data class ZenravanIdentifyCustomerRequest(

	@SerializedName("clientCustomerId")
	var clientCustomerId: String?,

	@SerializedName("did")
	var did: String?,

	@SerializedName("info")
	var info: List<CustomerInfo>?,

	@SerializedName("timestamp")
	var timestamp: Int?
)
