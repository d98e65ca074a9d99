/*
 * Retrofit interface where the vote call's reply is read as a question list, while posting a
 * question returns an unparsed body.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.QuestionResponse
import com.vajro.robin.kotlin.data.model.response.RedeemEarnPointsResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.AskQuestionRequestBody
import request.VoteAnswerRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Questions and answers of a product, and reward points.
 */
interface ProductDetailApi {
    /**
     * Both the product id and the app id go as query values.
     */
    @GET("api/v1/questions")
    fun getQuestionsListAsync(@Query("product_id") productId: String, @Query("appid") appId: String): Deferred<QuestionResponse>

    /**
     * The answer id goes as an Int query value, and the vote goes in the body.
     */
    @POST("api/v1/questions/vote")
    fun postVoteAsync(@Query("appid") appId: String, @Query("answer_id") answerId: Int, @Body body: VoteAnswerRequestBody): Deferred<QuestionResponse>

    /**
     * App, product and question text all travel in the body.
     */
    @POST("api/v1/questions")
    fun postQuestionAsync(@Body body: AskQuestionRequestBody): Deferred<ResponseBody>

    /**
     * Same path as the rewards points call, parsed here as points per rule type.
     */
    @GET("api/v1/rewards/points")
    fun getRedeemEarnPoints(@Query("email") email: String, @Query("rule_type") ruleType: String, @Query("appid") appId: String): Deferred<RedeemEarnPointsResponse>
}
