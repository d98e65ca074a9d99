/*
 * Retrofit interface whose Deferreds are typed LeafletResponse?, so callers must handle a null
 * reply.
 */
package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.LeafletResponse
import kotlinx.coroutines.Deferred
import request.LeafletRegisterRequestBody
import request.LeafletUpdateRequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Leaflet registration and price testing.
 */
interface LeafletApi {
    @POST("api/v1/leaflet/register")
    fun leafletRegisterAsync(@Body body: LeafletRegisterRequestBody): Deferred<LeafletResponse?>

    /**
     * Takes the full URL from the caller, and the header value goes in X-Price-Testing.
     */
    @POST
    fun updatePriceTestingAsync(@Header("X-Price-Testing") header: String, @Url url: String, @Body body: LeafletUpdateRequestBody): Deferred<LeafletResponse?>
}
