/*
 * Coupon check result: validity, with discount and total as whole numbers.
 */
package discount

import com.google.gson.annotations.SerializedName

data class StackDiscountResponse(
    @SerializedName("valid") val valid: Boolean,
    @SerializedName("discount") val discount: Int,
    @SerializedName("total") val total: Int
)
