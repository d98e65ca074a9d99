/*
 * Declares the OTP login calls: loginWithEmail or loginWithPhone returns a LoginResponse, and
 * verifyOtp submits an OtpVerifyRequest and returns an OtpVerifyResponse, all as CoroutineCall
 * objects. The interface does not enforce any order between them. The companion factory builds the
 * implementation from a Context at index 0 and an OTPLoginApi at index 1.
 */
package app.repository

import android.content.Context
import android.util.Log
import app.support.CoroutineCall
import app.loginrequest.LoginWithEmailRequest
import app.loginrequest.LoginWithPhoneRequest
import app.loginrequest.OtpVerifyRequest
import app.loginresponse.LoginResponse
import app.loginresponse.OtpVerifyResponse
import com.vajro.robin.kotlin.data.network.OTPLoginApi
import app.factory.ServiceFactory

/**
 * All the operations related to OTP Login screen are declared here.
 *
 * Note : Kotlin Co-routines based request and response.
 *
 */
interface LoginRepository {

    fun loginWithEmail(loginWithEmailRequest: LoginWithEmailRequest): CoroutineCall<LoginResponse>

    fun loginWithPhone(loginWithPhoneRequest: LoginWithPhoneRequest): CoroutineCall<LoginResponse>

    fun verifyOtp(otpVerifyRequest: OtpVerifyRequest): CoroutineCall<OtpVerifyResponse>

    companion object OTPLoginRepositoryFactory : ServiceFactory<LoginRepository>() {

        override fun create(args: Array<out Any?>): LoginRepository {
            return try {
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                val context = args[0] as Context

                // Both is-checks run before construction, so a bad argument never yields a
                // half-built repository; the catch logs under its tag and rethrows as
                // RuntimeException.
                if (args[1] !is OTPLoginApi) throw IllegalArgumentException("args[1] must be a OTPLoginRepository")
                val otpLoginApi = args[1] as OTPLoginApi

                LoginRepositoryImpl(context, otpLoginApi)
            } catch (e: Exception) {
                Log.e("OTPLoginRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
