/*
 * Retrofit interface; the two storedata calls share one path and differ in their query, a dev flag
 * for one and a version for the other, and both return unparsed bodies.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.ClientListResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.PushNotificationRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Client apps, their store data and their push notifications.
 */
interface ClientApi {
    /**
     * The search text goes as the "query" value; the parsed apps list may be null.
     */
    @GET("api/v1/clients")
    fun getClientListAsync(@Query("query") query: String): Deferred<ClientListResponse>

    /**
     * The dev flag is sent as true or false.
     */
    @GET("api/v2/storedata")
    fun getDevStoreDetailsAsync(@Query("appid") appId: String, @Query("language_code") language: String, @Query("dev") dev: Boolean): Deferred<ResponseBody>

    @GET("api/v2/storedata")
    fun getStoreDetailsAsync(@Query("appid") appId: String, @Query("version") version: String, @Query("language_code") language: String): Deferred<ResponseBody>

    /**
     * The request carries app id, title and message; the reply is read as one notification.
     */
    @POST("api/v1/push-notifications")
    fun sendPushNotificationAsync(@Body body: PushNotificationRequestBody): Deferred<PushNotificationResponse>
}
