/*
 * Wraps SplashApi requests for login and store data in CoroutineCall objects, and each method
 * returns a new call whose execute awaits the API's deferred ResponseBody.
 * ApiConstants.developerModeEnabled, read when execute runs, picks between the dev and regular
 * store-data requests, and the language selected in TranslationHelper is sent with both.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.model.ApiConstants
import com.vajro.robin.kotlin.data.model.response.client.ClientDao
import com.vajro.robin.kotlin.data.network.SplashApi
import kotlinx.coroutines.Dispatchers
import translation.TranslationHelper
import okhttp3.ResponseBody
import request.LoginRequestBody

internal class StoreRepositoryImpl (
    private val context: Context,
    private val splashApi: SplashApi,
    private val clientDao: ClientDao
) : StoreRepository {
    override fun splashLogin(loginRequestBody: LoginRequestBody) = object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main){
        override suspend fun execute(): ResponseBody {
            return splashApi.splashLoginAsync(loginRequestBody).await()
        }
    }

    override fun getStoreDetails(appId: String) = object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main){
        override suspend fun execute(): ResponseBody {
            // Dev mode passes the language and a true flag, while the regular request sends the
            // app version along with the language.
            return if (ApiConstants.developerModeEnabled) splashApi.getDevStoreDetailsAsync(appId, TranslationHelper.getselectedLanguage(), true).await()
            else splashApi.getStoreDetailsAsync(appId, AppConstants.VAJRO_VERSION,TranslationHelper.getselectedLanguage()).await()
        }
    }

    override fun fetchDevStoreDetails()  = object : CoroutineCall<ResponseBody>(Dispatchers.Default,Dispatchers.Main){
        override suspend fun execute(): ResponseBody {
            // The URL is built by hand: with dev mode on and app id 42 it ends
            // "/api/v2/storedata?&appid=42&language_code=<lang>&dev=true", otherwise
            // "...appid=42&version=<version>&language_code=<lang>".
            val url = if (ApiConstants.developerModeEnabled) AppConstants.DYNAMIC_BASE_API_URL +"/api/v2/storedata?&appid=${AppConstants.APP_ID}"+"&language_code="+TranslationHelper.getselectedLanguage()+"&dev=true" else AppConstants.DYNAMIC_BASE_API_URL + "/api/v2/storedata?&appid="+ AppConstants.APP_ID + "&version="+ AppConstants.VAJRO_VERSION +"&language_code="+TranslationHelper.getselectedLanguage()
            return splashApi.getDevStoreDetailsWithDynamicUrlAsync(url).await()
        }
    }


}
