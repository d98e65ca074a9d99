package com.vajro.robin.kotlin.data.network

import com.vajro.robin.kotlin.data.model.response.ClientListResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Client apps for the preview app: search, and one app by id.
 */
interface PreviewApi {
    @GET("api/v1/clients")
    fun getClientListAsync(@Query("query") query: String): Deferred<ClientListResponse>

    /**
     * Same endpoint as the search, filtered by appid, so the reply is still a list.
     */
    @GET("api/v1/clients")
    fun getAppByAppIdAsync(@Query("appid") appId: String): Deferred<ClientListResponse>
}
