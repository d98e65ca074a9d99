/*
 * Reply of the redeem and points calls: an email and its points.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class RedeemRewardsResponse(@SerializedName("email") val email: String?, @SerializedName("points") val points: Int)
