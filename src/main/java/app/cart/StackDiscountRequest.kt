/*
 * Request body pairing a cart with a coupon list for Gson.
 */
package app.cart

import com.google.gson.annotations.SerializedName

data class StackDiscountRequest(
    @SerializedName("cart")
    var cart: Cart? = null,
    @SerializedName("coupons")
    var coupons: List<Any>? = emptyList()
)
