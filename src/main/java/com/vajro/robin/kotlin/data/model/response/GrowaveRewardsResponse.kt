/*
 * Reply of the rewards and birthday calls; absent points read 0 because the field is Int.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class GrowaveRewardsResponse(
    @SerializedName("email") val email: String?,
    @SerializedName("points") val points: Int,
    @SerializedName("birthdate") val birthdate: String?
)
