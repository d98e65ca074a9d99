package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.AppAnalyticsResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationAnalyticsResponse
import com.vajro.robin.kotlin.data.network.AppAnalyticsApi
import kotlinx.coroutines.Dispatchers

/**
 * All the operations related to App Analytics screen are implemented.
 *
 */
internal class AppAnalyticsRepositoryImpl(
    private val context: Context,
    private val appAnalyticsApi: AppAnalyticsApi
) : AppAnalyticsRepository
{
    // Request the server for the push notification analytics of the given app and page.
    override fun fetchPushNotificationAnalytics(appId: String, page: String): CoroutineCall<PushNotificationAnalyticsResponse> {
        return object : CoroutineCall<PushNotificationAnalyticsResponse>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            /**
             * page is passed through unchanged; paging format and bounds are left to the server.
             */
            override suspend fun execute(): PushNotificationAnalyticsResponse =
                appAnalyticsApi.fetchPushNotificationAnalyticsAsync(appId, page).await()
        }
    }

    // Request the server for the analytics of the given app.
    override fun fetchAppAnalytics(appId: String): CoroutineCall<AppAnalyticsResponse> {
        return object : CoroutineCall<AppAnalyticsResponse>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            /**
             * Suspends until the API call finishes, and any failure is thrown to the caller.
             */
            override suspend fun execute(): AppAnalyticsResponse =
                appAnalyticsApi.fetchAppAnalyticsAsync(appId).await()
        }
    }
}
