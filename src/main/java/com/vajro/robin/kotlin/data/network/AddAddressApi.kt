/*
 * Retrofit interface; the one call returns a Deferred that callers await from a coroutine.
 */
package com.vajro.robin.kotlin.data.network

import app.addressresponse.CountryResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Countries for the address form.
 */
interface AddAddressApi {
    @GET("api/v1/countries")
    fun fetchAllCountryAsync(@Query("appid") appId: String): Deferred<CountryResponse>
}
