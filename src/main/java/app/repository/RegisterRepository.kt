/*
 * Declares registration, country-code, store-credit and user-tagging requests, each as a
 * CoroutineCall, and a companion factory that checks for a Context at index 0 and a RegisterApi at
 * index 1 and builds RegisterRepositoryImpl from the API.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.network.RegisterApi
import app.factory.ServiceFactory
import okhttp3.ResponseBody
import country.MobileCountryCode
import request.VajroRegisterRequestBody

interface RegisterRepository {

    fun vajroRegister(vajroRegisterRequestBody: VajroRegisterRequestBody): CoroutineCall<ResponseBody?>

    /**
     * This and the next two methods take no arguments; the implementation fills in the app id and
     * the current user itself.
     */
    fun getMobileCountryCode(): CoroutineCall<MobileCountryCode>

    fun getStoreCredits(): CoroutineCall<ResponseBody>

    fun tagShopifyUser(): CoroutineCall<ResponseBody>

    companion object RegisterRepositoryFactory : ServiceFactory<RegisterRepository>() {
        override fun create(args: Array<out Any?>): RegisterRepository {
            try {
                if (args[0] !is Context)
                    throw IllegalArgumentException("args[0] must be a Context")

                val context: Context = args[0] as Context

                if (args[1] !is RegisterApi)
                    throw IllegalArgumentException("args[1] must be a RegisterRepository")


                val registerApi: RegisterApi = args[1] as RegisterApi

                return RegisterRepositoryImpl(registerApi)
            } catch (e: Exception) {
                // Any failure, including an array shorter than two, becomes a RuntimeException
                // holding only the message text.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
