/*
 * Points for one rule type, read by the product screens' points calls.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class RedeemEarnPointsResponse(
    @SerializedName("rule_type") val ruleType: String?,
    @SerializedName("points") val points: Int
)
