package app.repository

import android.content.Context
import app.support.CoroutineCall
import app.loginrequest.LoginWithEmailRequest
import app.loginrequest.LoginWithPhoneRequest
import app.loginrequest.OtpVerifyRequest
import app.loginresponse.LoginResponse
import app.loginresponse.OtpVerifyResponse
import com.vajro.robin.kotlin.data.network.OTPLoginApi
import kotlinx.coroutines.Dispatchers

/**
 * All the operations related to email/phone number based login are implemented.
 *
 */
internal class LoginRepositoryImpl(
    private val context: Context,
    private val otpLoginApi: OTPLoginApi
) : LoginRepository
{

    // Request the server for An OTP to be shared on email ID.
    override fun loginWithEmail(loginWithEmailRequest: LoginWithEmailRequest): CoroutineCall<LoginResponse> {
        // Each call returns a fresh CoroutineCall; nothing runs until the caller starts it, and
        // each start performs a new request.
        return object : CoroutineCall<LoginResponse>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            /**
             * await() suspends until the API's deferred completes; a network or HTTP error thrown
             * there propagates out of execute.
             */
            override suspend fun execute(): LoginResponse =
                otpLoginApi.loginWithEmailAsync(loginWithEmailRequest).await()
        }
    }

    // Request the server for An OTP to be shared on phone number.
    override fun loginWithPhone(loginWithPhoneRequest: LoginWithPhoneRequest): CoroutineCall<LoginResponse> {
        return object : CoroutineCall<LoginResponse>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            /**
             * Same pattern as email login, but targets the phone-number endpoint.
             */
            override suspend fun execute(): LoginResponse =
                otpLoginApi.loginWithPhoneNumberAsync(loginWithPhoneRequest).await()
        }
    }

    // Verify the OTP.
    override fun verifyOtp(otpVerifyRequest: OtpVerifyRequest): CoroutineCall<OtpVerifyResponse> {
        return object : CoroutineCall<OtpVerifyResponse>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            /**
             * The request is expected to carry the code the user received from a prior
             * loginWithEmail or loginWithPhone.
             */
            override suspend fun execute(): OtpVerifyResponse =
                otpLoginApi.verifyOTPAsync(otpVerifyRequest).await()
        }
    }
}
