/*
 * Retrofit interface of two GET calls, each scoped by the appid query value and returning a
 * Deferred parsed into its response model.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.AppAnalyticsResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationAnalyticsResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Analytics of an app and of its push notifications.
 */
interface AppAnalyticsApi {
    /**
     * The page goes out as text, while the reply reports it as Int.
     */
    @GET("api/v1/analytics/push-notifications")
    fun fetchPushNotificationAnalyticsAsync(@Query("appid") appId: String, @Query("page") page: String): Deferred<PushNotificationAnalyticsResponse>

    /**
     * Whole-app figures, with no paging.
     */
    @GET("api/v1/analytics/app")
    fun fetchAppAnalyticsAsync(@Query("appid") appId: String): Deferred<AppAnalyticsResponse>
}
