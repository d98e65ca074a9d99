/*
 * Gson-mapped cart holding nullable line items and an original total price.
 */
package app.cart

import com.google.gson.annotations.SerializedName

data class Cart(
    @SerializedName("items")
    var items: List<Item>?,
    @SerializedName("original_total_price")
    var originalTotalPrice: Int?
)
