/*
 * Retrofit interface; the availability call takes a full URL and a prebuilt OkHttp body, so the
 * caller chooses its content and media type.
 */
package com.vajro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Reorder lists and the products still available.
 */
interface ReOrderApi {
    /**
     * The Deferred is typed to allow a null body.
     */
    @GET("api/v1/reorder")
    fun getReOrderListAsync(@Query("appid") appId: String, @Query("order_id") orderId: String): Deferred<ResponseBody?>

    /**
     * Retrofit uses the given URL in place of the path.
     */
    @POST
    fun getAvailableProductAsync(@Url url: String, @Body body: RequestBody): Deferred<ResponseBody>
}
