/*
 * Defines client-app, store-detail and push-notification requests, each returned as a
 * CoroutineCall, and a companion factory that builds ClientRepositoryImpl2 from an argument array
 * holding a Context at index 0 and a ClientApi at index 1.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.ClientApp
import com.vajro.robin.kotlin.data.model.response.PushNotificationResponse
import com.vajro.robin.kotlin.data.network.ClientApi
import app.factory.ServiceFactory
import okhttp3.ResponseBody
import request.PushNotificationRequestBody

interface ClientRepository2 {

    fun getClientList(query: String): CoroutineCall<LiveData<List<ClientApp>>>

    fun getStoreDetails(appId: String): CoroutineCall<ResponseBody>

    fun sendPushNotification(pushNotification: PushNotificationRequestBody): CoroutineCall<PushNotificationResponse>

    companion object ClientRepositoryFactory: ServiceFactory<ClientRepository2>() {
        override fun create(args: Array<out Any?>): ClientRepository2 {

            try {

                if (args[0] !is Context)
                    throw IllegalArgumentException("args[0] must be a Context")

                val context: Context = args[0] as Context

                if (args[1] !is ClientApi)
                    throw IllegalArgumentException("args[1] must be a ClientRepository")

                val clientApi: ClientApi = args[1] as ClientApi

                return ClientRepositoryImpl2(context, clientApi)

            } catch (e: Exception) {
                // Any failure, whether a failed type check or an array shorter than two, becomes a
                // RuntimeException holding only the message text, so the original exception type
                // and stack trace are dropped.
                throw RuntimeException(e.message.toString())
            }

        }
    }
}
