package app.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import app.support.CoroutineCall
import app.productrequest.AskQuestionRequest
import app.productrequest.VoteAnswerRequest
import com.vajro.robin.kotlin.data.model.response.EmailRuleResponse
import com.vajro.robin.kotlin.data.model.response.ProductQuestionsResponse
import com.vajro.robin.kotlin.data.network.ProductDetailApi
import app.factory.ServiceFactory
import okhttp3.ResponseBody

/**
 * Defines contract for product detail screen.
 */
interface ProductDetailRepository {
    fun askQuestion(askQuestionRequestBody: AskQuestionRequest): CoroutineCall<ResponseBody>
    fun getProductQuestions(productId: String): CoroutineCall<LiveData<ProductQuestionsResponse>>
    /**
     * answerId identifies which answer the vote in the request body applies to.
     */
    fun voteAnswer(
        answerId: Int,
        voteAnswerRequestBody: VoteAnswerRequest
    ): CoroutineCall<ProductQuestionsResponse>
    fun checkEmailRule(email: String, ruleType: String): CoroutineCall<EmailRuleResponse>

    /**
     * Expects args ordered as Context, then ProductDetailApi.
     */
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
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context") as Throwable
                val context = args[0] as Context

                // The error text names ClientRepository, but the check is for ProductDetailApi.
                if (args[1] !is ProductDetailApi) throw IllegalArgumentException("args[1] must be a ClientRepository") as Throwable
                val authApi = args[1] as ProductDetailApi

                ProductDetailRepositoryImpl(context, authApi)
            } catch (e: Exception) {
                // Logged under the "AuthRepository" tag, then rethrown with only the message.
                Log.e("AuthRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

}
