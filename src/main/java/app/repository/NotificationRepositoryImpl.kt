/*
 * Implements notification fetching by wrapping NotificationApi's deferred result in a
 * CoroutineCall that is given the Default and Main dispatchers.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.NotificationResponse
import com.vajro.robin.kotlin.data.network.NotificationApi
import kotlinx.coroutines.Dispatchers

internal class NotificationRepositoryImpl (
    private val context: Context,
    private val notificationApi: NotificationApi
) : NotificationRepository {

    override fun getNotifications(firstOpenTime : String, appId : String) = object : CoroutineCall<NotificationResponse>(Dispatchers.Default,Dispatchers.Main){
        override suspend fun execute(): NotificationResponse {
            // Arguments go to the API as appId then firstOpenTime, and the request is made only
            // when execute runs.
            return notificationApi.getNotificationsAsync(appId, firstOpenTime).await()
        }
    }

}
