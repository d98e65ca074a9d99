/*
 * Retrofit interface where every call except registration is scoped by app id; only the country
 * codes reply is parsed, and the rest are unparsed bodies.
 */
package com.vajro.robin.kotlin.data.network

import country.MobileCountryCode
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.VajroRegisterRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Customer registration, phone country codes, store credits and customer tags.
 */
interface RegisterApi {
    /**
     * The body carries app id, email, name and password, and the reply may be null.
     */
    @POST("api/v1/register")
    fun vajroRegisterAsync(@Body body: VajroRegisterRequestBody): Deferred<ResponseBody?>

    @GET("api/v1/country-codes")
    fun getMobileCountryCodeApiAsync(@Query("appid") appId: String): Deferred<MobileCountryCode>

    /**
     * Credits of one customer, by customer id.
     */
    @GET("api/v1/store-credits")
    fun getStoreCreditsApiAsync(@Query("appid") appId: String, @Query("customer_id") customerId: String): Deferred<ResponseBody>

    /**
     * A POST with only query values: app id, customer id, email and version.
     */
    @POST("api/v1/customers/tag")
    fun tagShopifyUserAsync(@Query("appid") appId: String, @Query("customer_id") customerId: String, @Query("email") email: String, @Query("version") version: String): Deferred<ResponseBody>
}
