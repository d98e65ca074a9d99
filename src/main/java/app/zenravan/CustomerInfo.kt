/*
 * Gson model of a named, typed customer attribute with any value.
 */
package app.zenravan

import com.google.gson.annotations.SerializedName

data class CustomerInfo(
	@SerializedName("name")
	var name: String?,

	@SerializedName("type")
	var type: String?,

	@SerializedName("value")
	var value: Any?
)
