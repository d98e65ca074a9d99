/*
 * Serves product reviews from ProductReviewApi: paged lists, single review detail, votes,
 * redeem-point rules and posting a review. getReviewList delegates to ReviewListCall, which
 * reaches the API through the public api getter and chooses between two getReviewAsync forms.
 * Every other method returns an anonymous CoroutineCall whose execute awaits one API call. All
 * methods except postReview add the fixed AppConstants.APP_ID, and the stored context is never
 * read.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.model.response.RedeemEarnPointsResponse
import com.vajro.robin.kotlin.data.model.response.ReviewDetailResponse
import com.vajro.robin.kotlin.data.model.response.ReviewResponse
import com.vajro.robin.kotlin.data.network.ProductReviewApi
import kotlinx.coroutines.Dispatchers
import request.SendReviewRequest
import request.VoteAnswerRequestBody

internal class ProductReviewRepositoryImpl(private val context: Context, private val productReviewApi: ProductReviewApi) :
    ProductReviewRepository {

    /**
     * The cursor is handed over untouched, so whether it is sent at all is decided in
     * ReviewListCall when the call executes.
     */
    override fun getReviewList(productId: String, page: Int, cursor: String): CoroutineCall<ReviewResponse> {
        return ReviewListCall(
            cursor,
            this,
            productId,
            page,
            Dispatchers.Default,
            Dispatchers.Main
        )
    }

    override fun postReview(sendReviewToServer: SendReviewRequest): CoroutineCall<ReviewResponse> {
        return object : CoroutineCall<ReviewResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ReviewResponse {
                // The request is forwarded as built by the caller, with no app id added.
                return api.productReviewAsync(sendReviewToServer).await()
            }
        }
    }

    override fun getReviewDetail(productId: String, reviewId: String): CoroutineCall<ReviewDetailResponse> {
        return object : CoroutineCall<ReviewDetailResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ReviewDetailResponse {
                // The fourth argument is always the literal true; what it selects is defined by
                // ProductReviewApi.
                return api.getReviewDetailAsync(AppConstants.APP_ID, productId, reviewId, true).await()
            }
        }
    }

    override fun postVote(answerId: String, voteAnswerRequestBody: VoteAnswerRequestBody): CoroutineCall<ReviewResponse> {
        return object : CoroutineCall<ReviewResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ReviewResponse {
                // answerId stays a String here and is passed on unchanged.
                return api.postVoteAsync(AppConstants.APP_ID, answerId, voteAnswerRequestBody).await()
            }
        }
    }

    override fun fetchRedeemPoints(email: String, ruleType: String): CoroutineCall<RedeemEarnPointsResponse> {
        return object : CoroutineCall<RedeemEarnPointsResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute(): RedeemEarnPointsResponse {
                // Any failure surfaces at await.
                return api.getRedeemEarnPoints(email, ruleType, AppConstants.APP_ID).await()
            }
        }
    }

    /**
     * Public getter over the private productReviewApi; ReviewListCall relies on it to make its
     * request.
     */
    val api: ProductReviewApi
        get() = productReviewApi
}
