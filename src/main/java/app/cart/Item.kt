/*
 * Maps one cart line for Gson: product and variant ids, unit price, quantity and three line-price
 * figures, all prices as whole numbers.
 */
package app.cart

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("final_line_price")
    var finalLinePrice: Int,
    @SerializedName("original_line_price")
    var originalLinePrice: Int,
    @SerializedName("price")
    var price: Int,
    @SerializedName("product_id")
    var productId: String?,
    @SerializedName("quantity")
    var quantity: Int,
    @SerializedName("line_price")
    var linePrice: Int,
    @SerializedName("variant_id")
    var variantId: String?
)
