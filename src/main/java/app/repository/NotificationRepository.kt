/*
 * Declares the notification-fetching contract and a factory that builds NotificationRepositoryImpl
 * from an argument array holding a Context and then a NotificationApi.
 */
package app.repository

import android.content.Context
import android.util.Log
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.NotificationResponse
import com.vajro.robin.kotlin.data.network.NotificationApi
import app.factory.ServiceFactory

interface NotificationRepository {
    companion object {
        val factory = NotificationRepositoryFactory
    }

    object NotificationRepositoryFactory : ServiceFactory<NotificationRepository>() {
        override fun create(args: Array<out Any?>): NotificationRepository {
            try {
                val appContext = args[0]
                require(appContext is Context) { "args[0] must be a Context" }

                val notificationApi = args[1]
                require(notificationApi is NotificationApi) { "args[1] must be a NotificationRepsitory" }

                return NotificationRepositoryImpl(appContext, notificationApi)
            } catch (e: Exception) {
                Log.e("NotificationRepsitory",e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

    /**
     * Callers pass firstOpenTime before appId here, while the implementation sends them to the API
     * in the opposite order.
     */
    fun getNotifications(firstOpenTime : String, appId : String): CoroutineCall<NotificationResponse>
}
