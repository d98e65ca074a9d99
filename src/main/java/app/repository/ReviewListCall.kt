/*
 * Fetches one page of reviews for a product with the fixed AppConstants.APP_ID, calling
 * ProductReviewApi through ProductReviewRepositoryImpl.api. The cursor is included only when it is
 * non-empty.
 */
package app.repository

import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.model.response.ReviewResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

internal class ReviewListCall(
    private val cursor: String,
    private val repository: ProductReviewRepositoryImpl,
    private val productId: String,
    private val page: Int,
    dispatcher: CoroutineDispatcher,
    context: MainCoroutineDispatcher
) : CoroutineCall<ReviewResponse>(dispatcher, context) {
    override suspend fun execute(): ReviewResponse {
        val response: ReviewResponse
        // The cursor is only sent when one is given
        if (cursor.length > 0) {
            // For example, page 2 with cursor "xyz" sends (APP_ID, productId, 2, "xyz"), while the
            // same page with an empty cursor uses the overload that takes no cursor.
            response = repository.api.getReviewAsync(AppConstants.APP_ID, productId, page, cursor).await()
        } else {
            response = repository.api.getReviewAsync(AppConstants.APP_ID, productId, page).await()
        }
        return response
    }
}
