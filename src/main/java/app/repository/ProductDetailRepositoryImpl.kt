/*
 * Serves product-page data from ProductDetailApi: the question list, answer votes, new questions
 * and an email-based points rule check. Each method returns an anonymous CoroutineCall whose
 * execute awaits one API call. getQuestionList is the odd one out, because it wraps its result in
 * LiveData instead of returning it directly. The fixed AppConstants.APP_ID is added to every
 * request except askQuestion, and the context passed in is stored but never read.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.model.response.QuestionResponse
import com.vajro.robin.kotlin.data.model.response.RedeemEarnPointsResponse
import com.vajro.robin.kotlin.data.network.ProductDetailApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import request.AskQuestionRequestBody
import request.VoteAnswerRequestBody

internal class ProductDetailRepositoryImpl(private val context: Context, private val productDetailApi: ProductDetailApi) :
    ProductDetailRepository {

    override fun getQuestionList(productId: String): CoroutineCall<LiveData<QuestionResponse>> {
        return object : CoroutineCall<LiveData<QuestionResponse>>(Dispatchers.Default, Dispatchers.Main) {

            /**
             * This LiveData is created per returned call object, so each getQuestionList call gets
             * a separate LiveData, and a later call does not update observers of an earlier one.
             */
            private val questionsLiveData = MutableLiveData<QuestionResponse>()

            override suspend fun execute(): LiveData<QuestionResponse> {
                val questionResponse = productDetailApi.getQuestionsListAsync(productId, AppConstants.APP_ID).await()
                // postValue may be called from any thread, but it delivers the value to the main
                // thread later. Reading the returned LiveData's value right after execute can
                // therefore still give null.
                questionsLiveData.postValue(questionResponse)

                return questionsLiveData
            }
        }
    }

    /**
     * Here answerId is an Int, whereas ProductReviewRepository.postVote takes a String.
     */
    override fun voteAnswer(answerId: Int, voteAnswerRequestBody: VoteAnswerRequestBody): CoroutineCall<QuestionResponse> {
        return object : CoroutineCall<QuestionResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): QuestionResponse {
                return productDetailApi.postVoteAsync(AppConstants.APP_ID, answerId, voteAnswerRequestBody).await()
            }
        }
    }

    override fun askQuestion(askQuestionRequestBody: AskQuestionRequestBody): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ResponseBody {
                // The request body is sent as given, with no app id added.
                return productDetailApi.postQuestionAsync(askQuestionRequestBody).await()
            }
        }
    }

    override fun checkEmailRule(email: String, ruleType: String): CoroutineCall<RedeemEarnPointsResponse> {
        return object : CoroutineCall<RedeemEarnPointsResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): RedeemEarnPointsResponse {
                // The arguments go in the order email, rule type, then the fixed app id.
                return productDetailApi.getRedeemEarnPoints(email, ruleType, AppConstants.APP_ID).await()
            }
        }
    }
}
