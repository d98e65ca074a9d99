/*
 * Reviews read by the list, post and vote calls, with the next cursor as text.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class ReviewResponse(
    @SerializedName("reviews") val reviews: List<Review>?,
    @SerializedName("next_cursor") val nextCursor: String?
) {
    /**
     * Rating and votes are Int, so absent ones read 0.
     */
    data class Review(
        @SerializedName("id") val id: String?,
        @SerializedName("rating") val rating: Int,
        @SerializedName("text") val text: String?,
        @SerializedName("votes") val votes: Int
    )
}
