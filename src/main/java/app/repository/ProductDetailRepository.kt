/*
 * Declares the product detail contract, with each operation returned as a CoroutineCall. It posts
 * a question, loads a product's question list as LiveData, votes on an answer by its id, and
 * checks an email against a rule type, returning a RedeemEarnPointsResponse. The companion factory
 * takes a Context at index 0 and a ProductDetailApi at index 1, checks both types, then builds the
 * implementation.
 */
package app.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.QuestionResponse
import com.vajro.robin.kotlin.data.model.response.RedeemEarnPointsResponse
import com.vajro.robin.kotlin.data.network.ProductDetailApi
import app.factory.ServiceFactory
import okhttp3.ResponseBody
import request.AskQuestionRequestBody
import request.VoteAnswerRequestBody

/**
 * Defines contract for product detail screen.
 */
interface ProductDetailRepository {
    /**
     * Yields the unparsed OkHttp ResponseBody rather than a model type.
     */
    fun askQuestion(askQuestionRequestBody: AskQuestionRequestBody): CoroutineCall<ResponseBody>
    fun getQuestionList(productId: String): CoroutineCall<LiveData<QuestionResponse>>
    /**
     * The answer id travels as a separate Int beside the body, and the result is a
     * QuestionResponse, the same type getQuestionList wraps in LiveData.
     */
    fun voteAnswer(
        answerId: Int,
        voteAnswerRequestBody: VoteAnswerRequestBody
    ): CoroutineCall<QuestionResponse>
    fun checkEmailRule(email: String, ruleType: String): CoroutineCall<RedeemEarnPointsResponse>

    companion object ProductDetailRepositoryFactory : ServiceFactory<ProductDetailRepository>() {

        /**
         * Creates a new instance of [ProductDetailRepository].
         *
         * @param args expected in this order:
         * [Context]
         * [ProductDetailApi]
         */
        override fun create(args: Array<out Any?>): ProductDetailRepository {

            return try {
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                val context = args[0] as Context

                if (args[1] !is ProductDetailApi) throw IllegalArgumentException("args[1] must be a ClientRepository")
                val productDetailApi = args[1] as ProductDetailApi

                ProductDetailRepositoryImpl(context, productDetailApi)
            } catch (e: Exception) {
                Log.e("AuthRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

}
