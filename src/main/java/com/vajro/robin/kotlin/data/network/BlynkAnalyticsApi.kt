/*
 * Retrofit interface of POST calls, each sending one event body to the URL passed in, which takes
 * the place of the path; the reply is an unparsed body that the caller reads and closes.
 */
package com.vajro.robin.kotlin.data.network

import analytics.BlynkAnalyticsCheckoutClickedRequest
import analytics.BlynkAnalyticsMakePaymentRequest
import analytics.BlynkAnalyticsRemoveCartRequest
import analytics.BlynkAnalyticsRequest
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Live-video analytics events, posted to the URL the caller gives.
 */
interface BlynkAnalyticsApi {
    /**
     * Generic event; the other three carry cart removal, payment and checkout bodies.
     */
    @POST
    fun blynkAnalyticsAsync(@Url url: String, @Body body: BlynkAnalyticsRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsRemoveFromCartAsync(@Url url: String, @Body body: BlynkAnalyticsRemoveCartRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsMakePaymentAsync(@Url url: String, @Body body: BlynkAnalyticsMakePaymentRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsCheckoutAsync(@Url url: String, @Body body: BlynkAnalyticsCheckoutClickedRequest): Deferred<ResponseBody>
}
