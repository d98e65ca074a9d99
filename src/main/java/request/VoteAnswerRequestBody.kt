/*
 * One vote, sent as text, for both questions and reviews.
 */
package request

import com.google.gson.annotations.SerializedName

data class VoteAnswerRequestBody(@SerializedName("vote") val vote: String)
