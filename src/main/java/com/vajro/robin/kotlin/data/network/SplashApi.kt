/*
 * Retrofit interface whose replies are all unparsed bodies; its two storedata calls match the
 * client interface's.
 */
package com.vajro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.LoginRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Sign-in and store data at start.
 */
interface SplashApi {
    /**
     * Email and password go in the body.
     */
    @POST("api/v1/login")
    fun splashLoginAsync(@Body body: LoginRequestBody): Deferred<ResponseBody>

    @GET("api/v2/storedata")
    fun getDevStoreDetailsAsync(@Query("appid") appId: String, @Query("language_code") language: String, @Query("dev") dev: Boolean): Deferred<ResponseBody>

    @GET("api/v2/storedata")
    fun getStoreDetailsAsync(@Query("appid") appId: String, @Query("version") version: String, @Query("language_code") language: String): Deferred<ResponseBody>

    /**
     * Takes a full URL in place of the path and query values.
     */
    @GET
    fun getDevStoreDetailsWithDynamicUrlAsync(@Url url: String): Deferred<ResponseBody>
}
