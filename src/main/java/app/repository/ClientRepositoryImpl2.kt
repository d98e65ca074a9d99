/*
 * Wraps each ClientApi request in an anonymous CoroutineCall given Dispatchers.IO and
 * Dispatchers.Main, and no request is made until execute() runs. The client list comes back
 * through a LiveData, while store details and push-notification results are the awaited responses
 * themselves.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.support.CoroutineCall
import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.model.response.ClientApp
import com.vajro.robin.kotlin.data.model.response.ClientListResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationResponse
import com.vajro.robin.kotlin.data.network.ClientApi
import kotlinx.coroutines.Dispatchers
import util.TranslationHelper
import okhttp3.ResponseBody
import request.PushNotificationRequestBody

class ClientRepositoryImpl2(private val context: Context,
                            private val clientApi: ClientApi): ClientRepository2 {

    override fun getClientList(query: String): CoroutineCall<LiveData<List<ClientApp>>> {
        return object : CoroutineCall<LiveData<List<ClientApp>>>(Dispatchers.IO, Dispatchers.Main) {
            /**
             * Held by this one call object, so a repeated execute() posts into the same LiveData
             * rather than a new one.
             */
            private val liveData = MutableLiveData<List<ClientApp>>()
            override suspend fun execute(): LiveData<List<ClientApp>> {
                val clientAppList: ClientListResponse =
                    clientApi.getClientListAsync(query).await()
                // postValue delivers the list to the main thread later, so the LiveData returned
                // next may still be empty, and observers get the list once it is posted.
                liveData.postValue(clientAppList.apps)
                return liveData
            }
        }
    }


    override fun getStoreDetails(appId: String): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The flag and the selected language are read on each execute(), not when the call
                // is built; the developer branch sends true where the other branch sends the
                // version constant.
                return if (ApiConstants.developerModeEnabled){
                    clientApi.getDevStoreDetailsAsync(appId, TranslationHelper.getselectedLanguage(), true).await()
                } else {
                    clientApi.getStoreDetailsAsync(appId, AppConstants.VAJRO_VERSION, TranslationHelper.getselectedLanguage(), ).await()
                }
            }
        }
    }

    override fun sendPushNotification(pushNotification: PushNotificationRequestBody): CoroutineCall<PushNotificationResponse> {
        return object : CoroutineCall<PushNotificationResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): PushNotificationResponse {
                return clientApi.sendPushNotificationAsync(pushNotification).await()
            }
        }
    }

}
