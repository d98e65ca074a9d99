/*
 * One review, in the same shape as a review in a list.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class ReviewDetailResponse(@SerializedName("review") val review: ReviewResponse.Review?)
