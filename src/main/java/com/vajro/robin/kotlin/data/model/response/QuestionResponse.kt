/*
 * Product questions, as read by the question list and vote calls.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class QuestionResponse(@SerializedName("questions") val questions: List<Question>?) {
    /**
     * Absent id or votes read 0, as both are Int.
     */
    data class Question(
        @SerializedName("id") val id: Int,
        @SerializedName("question") val question: String?,
        @SerializedName("votes") val votes: Int
    )
}
