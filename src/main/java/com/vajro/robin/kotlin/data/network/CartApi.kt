/*
 * Retrofit interface for the cart, where every call is scoped by appid and returns a Deferred;
 * slots and discounts are parsed into models, and the route product, custom delivery and slot
 * checks come back as unparsed bodies.
 */
package com.vajro.robin.kotlin.data.network

import app.cart.StackDiscountRequest
import delivery.DeliverySlotsResponse
import discount.StackDiscountResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.RouteProductRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Delivery and pickup slots, route product, custom delivery and stacked discounts.
 */
interface CartApi {
    /**
     * Slots for one service option in the given language, read as a service option and a list of
     * slot strings.
     */
    @GET("api/v1/delivery/slots")
    fun getPrivateDeliverySlotsAsync(@Query("appid") appId: String, @Query("service_option") serviceOption: String, @Query("language") language: String): Deferred<DeliverySlotsResponse>

    @POST("api/v1/route/product")
    fun getRouteProductAsync(@Query("appid") appId: String, @Body body: RouteProductRequest): Deferred<ResponseBody>

    /**
     * Sends the coupon data and reads back validity, and discount and total as whole numbers.
     */
    @POST("api/v1/discount/stack")
    fun validateStackDiscountCoupon(@Query("appid") appid: String, @Body body: StackDiscountRequest): Deferred<StackDiscountResponse>

    /**
     * The method name goes in the query, not in a body.
     */
    @GET("api/v1/delivery/custom")
    fun getCustomDeliveryAsync(@Query("appid") appId: String, @Query("method_name") methodName: String): Deferred<ResponseBody>

    /**
     * Checks one date for a service option.
     */
    @GET("api/v1/delivery/validate")
    fun validateDeliverySlotsAsync(@Query("appid") appId: String, @Query("service_option") serviceOption: String, @Query("date") date: String): Deferred<ResponseBody>

    /**
     * Like the delivery check, with the pickup time added as a fourth query value.
     */
    @GET("api/v1/pickup/validate")
    fun validatePickupSlotsAsync(@Query("appid") appId: String, @Query("service_option") serviceOption: String, @Query("date") date: String, @Query("pickup_time") pickuptime: String): Deferred<ResponseBody>
}
