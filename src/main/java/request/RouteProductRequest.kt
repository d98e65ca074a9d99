/*
 * Body of the route product call: a single product id.
 */
package request

import com.google.gson.annotations.SerializedName

data class RouteProductRequest(@SerializedName("product_id") val productId: String)
