/*
 * Retrofit interface of reward calls keyed by app id and customer email, all sent as query values,
 * with each reply parsed into a points model.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.vajro.robin.kotlin.data.model.response.GrowaveRewardsResponse
import com.vajro.robin.kotlin.data.model.response.RedeemRewardsResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Loyalty rewards of a customer.
 */
interface GrowaveRewardsApi {
    @GET("api/v1/rewards")
    fun getGrowaveRewardsAsync(@Query("appid") appId: String, @Query("email") email: String): Deferred<GrowaveRewardsResponse>

    @GET("api/v1/rewards/earn")
    fun earnGrowaveRewardsAsync(@Query("appid") appId: String, @Query("email") email: String): Deferred<EarnRewardsResponse>

    /**
     * POST with no body; the rule id goes as an Int query value.
     */
    @POST("api/v1/rewards/redeem")
    fun loadRedeemRewards(@Query("appid") appId: String, @Query("rule_id") ruleId: Int, @Query("email") email: String): Deferred<RedeemRewardsResponse>

    /**
     * Same path as the product screens' points call, but read here into the email-and-points
     * model.
     */
    @GET("api/v1/rewards/points")
    fun getRedeemEarnPoints(@Query("email") email: String, @Query("rule_type") ruleType: String, @Query("appid") appId: String): Deferred<RedeemRewardsResponse>

    /**
     * The birthdate goes as text; the reply is read with points and birthdate.
     */
    @POST("api/v1/rewards/birthday")
    fun updateBirthday(@Query("appid") appId: String, @Query("email") email: String, @Query("birthdate") birthdate: String): Deferred<GrowaveRewardsResponse>
}
