/*
 * Retrofit interface where a code is asked for by email or by phone and then checked with the
 * verify call; each request is a typed body.
 */
package com.vajro.robin.kotlin.data.network

import app.loginrequest.LoginWithEmailRequest
import app.loginrequest.LoginWithPhoneRequest
import app.loginrequest.OtpVerifyRequest
import app.loginresponse.LoginResponse
import app.loginresponse.OtpVerifyResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sign-in with a one-time password sent by email or SMS.
 */
interface OTPLoginApi {
    @POST("api/v1/otp/email")
    fun loginWithEmailAsync(@Body body: LoginWithEmailRequest): Deferred<LoginResponse>

    @POST("api/v1/otp/phone")
    fun loginWithPhoneNumberAsync(@Body body: LoginWithPhoneRequest): Deferred<LoginResponse>

    /**
     * The reply is parsed into its own verify model, not the login one.
     */
    @POST("api/v1/otp/verify")
    fun verifyOTPAsync(@Body body: OtpVerifyRequest): Deferred<OtpVerifyResponse>
}
