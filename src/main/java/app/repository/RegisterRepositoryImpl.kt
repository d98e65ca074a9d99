/*
 * Each registration request is wrapped in an anonymous CoroutineCall given Dispatchers.IO and
 * Dispatchers.Main and sent only when execute() runs. Registration forwards the caller's body; the
 * others fill in AppConstants.APP_ID and, for store credits and tagging, the user held by
 * CurrentUserProvider at the moment execute() runs, so a user change between building and running
 * the call changes what is sent.
 */
package app.repository

import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.model.CurrentUserProvider
import com.vajro.robin.kotlin.data.network.RegisterApi
import kotlinx.coroutines.Dispatchers
import util.RequestSigner
import okhttp3.ResponseBody
import country.MobileCountryCode
import request.VajroRegisterRequestBody

class RegisterRepositoryImpl(private val registerApi: RegisterApi) : RegisterRepository {

    override fun vajroRegister(vajroRegisterRequestBody: VajroRegisterRequestBody): CoroutineCall<ResponseBody?> {

        return object : CoroutineCall<ResponseBody?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody? {
                return registerApi.vajroRegisterAsync(vajroRegisterRequestBody).await()
            }
        }
    }

    override fun getMobileCountryCode(): CoroutineCall<MobileCountryCode>{
        return object : CoroutineCall<MobileCountryCode>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): MobileCountryCode {
                return registerApi.getMobileCountryCodeApiAsync(AppConstants.APP_ID).await()
            }
        }
    }

    override fun getStoreCredits(): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The stored user id goes through RequestSigner.decode before being sent as the
                // customer id.
                val decodedCustomerId = RequestSigner.decode(CurrentUserProvider.getCurrentUser().id)
                return registerApi.getStoreCreditsApiAsync(AppConstants.APP_ID, decodedCustomerId).await()
            }
        }
    }

    override fun tagShopifyUser(): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // Sends the user id as stored, without the decode step used for store credits,
                // along with the email and the version constant.
                return registerApi.tagShopifyUserAsync(
                    AppConstants.APP_ID,
                    CurrentUserProvider.getCurrentUser().id,
                    CurrentUserProvider.getCurrentUser().email,
                    AppConstants.VAJRO_VERSION
                ).await()
            }
        }
    }

}
