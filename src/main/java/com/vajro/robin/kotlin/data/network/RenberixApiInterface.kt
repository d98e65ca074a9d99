package com.vajro.robin.kotlin.data.network

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Analytics events, posted as JSON text to the URL the caller gives.
 */
interface RenberixApiInterface {
    /**
     * Suspends until the reply arrives, and an HTTP error comes out as an exception, not null.
     */
    @POST
    suspend fun trackRenberixEvent(@Url url: String, @Body body: String, @Header("Cookie") cookie: String): ResponseBody
}
