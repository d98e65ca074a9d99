/*
 * Retrofit interface for reviews: posting a review and voting are read as review pages, a detail
 * as one review, and every reply comes through a Deferred.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.RedeemEarnPointsResponse
import com.vajro.robin.kotlin.data.model.response.ReviewDetailResponse
import com.vajro.robin.kotlin.data.model.response.ReviewResponse
import kotlinx.coroutines.Deferred
import request.SendReviewRequest
import request.VoteAnswerRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Reviews of a product, and reward points.
 */
interface ProductReviewApi {
    /**
     * The body holds app, product, rating and text, and the reply is read as a review page.
     */
    @POST("api/v1/reviews")
    fun productReviewAsync(@Body body: SendReviewRequest): Deferred<ReviewResponse>

    /**
     * One review, by app, product and review id; the flag goes as true or false.
     */
    @GET("api/v1/reviews/detail")
    fun getReviewDetailAsync(@Query("appid") appId: String, @Query("product_id") productId: String, @Query("review_id") reviewId: String, @Query("flag") flag: Boolean): Deferred<ReviewDetailResponse>

    /**
     * The answer id is text here, unlike the Int used in the product detail vote call.
     */
    @POST("api/v1/reviews/vote")
    fun postVoteAsync(@Query("appid") appId: String, @Query("answer_id") answerId: String, @Body body: VoteAnswerRequestBody): Deferred<ReviewResponse>

    /**
     * Same points call and model as in the product detail interface.
     */
    @GET("api/v1/rewards/points")
    fun getRedeemEarnPoints(@Query("email") email: String, @Query("rule_type") ruleType: String, @Query("appid") appId: String): Deferred<RedeemEarnPointsResponse>

    /** Without a cursor (null) the query leaves it out. */
    @GET("api/v1/reviews")
    fun getReviewAsync(@Query("appid") appId: String, @Query("product_id") productId: String, @Query("page") page: Int, @Query("cursor") cursor: String? = null): Deferred<ReviewResponse>
}
