/*
 * Retrofit interface with one GET that returns notifications, parsed together with their since
 * value.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.NotificationResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Notifications of an app since the first open.
 */
interface NotificationApi {
    /**
     * The first-open time goes out as text in the query.
     */
    @GET("api/v1/notifications")
    fun getNotificationsAsync(@Query("appid") appId: String, @Query("first_open_time") firstOpenTime: String): Deferred<NotificationResponse>
}
