/*
 * Retrofit interface with one GET of a customer's orders, by app and customer id, returned as an
 * unparsed body.
 */
package com.vajro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Orders of the signed-in customer.
 */
interface MyAccountApi {
    @GET("api/v1/orders")
    fun getOrdersAsync(@Query("appid") appId: String, @Query("customer_id") customerId: String): Deferred<ResponseBody>
}
