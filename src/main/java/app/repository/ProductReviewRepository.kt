/*
 * Declares the review operations (list, detail, vote, redeem points, post review), each returning
 * a CoroutineCall. A companion factory builds ProductReviewRepositoryImpl from an untyped argument
 * array, which must hold a Context at index 0 and a ProductReviewApi at index 1.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import support.Logger
import com.vajro.robin.kotlin.data.model.response.RedeemEarnPointsResponse
import com.vajro.robin.kotlin.data.model.response.ReviewDetailResponse
import com.vajro.robin.kotlin.data.model.response.ReviewResponse
import com.vajro.robin.kotlin.data.network.ProductReviewApi
import app.factory.ServiceFactory
import request.SendReviewRequest
import request.VoteAnswerRequestBody

interface
ProductReviewRepository {
    companion object ProductReviewRepositoryFactory:
        ServiceFactory<ProductReviewRepository>() {
        override fun create(args: Array<out Any?>): ProductReviewRepository {
            // The checks run in order, so when args[0] is not a Context the second check is never
            // reached. An array with fewer than two elements throws on indexing and is handled by
            // the same catch.
            try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is ProductReviewApi) {
                    throw IllegalArgumentException("args[1] must be a LoginRepository")
                }
                val productReviewApi = args[1] as ProductReviewApi
                return ProductReviewRepositoryImpl(context, productReviewApi)
            }
            catch (e: Exception) {
                // Failures are logged through Logger and rethrown as a RuntimeException carrying
                // only the message, so the original exception type is not attached as its cause.
                Logger.log("ProductReviewRepository", "${e.message}")
                throw RuntimeException("${e.message}")
            }
        }
    }

    // The cursor is a non-null String, and the implementation treats an empty cursor as "no
    // cursor".
    fun getReviewList(productId: String, page: Int, cursor: String): CoroutineCall<ReviewResponse>
    fun getReviewDetail(productId: String, reviewId: String): CoroutineCall<ReviewDetailResponse>
    fun postVote(answerId: String, voteAnswerRequestBody: VoteAnswerRequestBody): CoroutineCall<ReviewResponse>
    fun fetchRedeemPoints(email: String, ruleType: String): CoroutineCall<RedeemEarnPointsResponse>
    fun postReview(sendReviewToServer: SendReviewRequest): CoroutineCall<ReviewResponse>
}
