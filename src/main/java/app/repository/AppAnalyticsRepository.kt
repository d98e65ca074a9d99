/*
 * Declares two analytics calls: push-notification analytics by app id and page, and app-wide
 * analytics by app id, each returned as a CoroutineCall. A companion factory assembles the
 * implementation from an argument array holding a Context at index 0 and an AppAnalyticsApi at
 * index 1.
 */
package app.repository

import android.content.Context
import android.util.Log
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.AppAnalyticsResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationAnalyticsResponse
import com.vajro.robin.kotlin.data.network.AppAnalyticsApi
import app.factory.ServiceFactory

/**
 * All the app analytics operations are declared here.
 *
 * Note : Kotlin Co-routines based request and response.
 *
 */
interface AppAnalyticsRepository {

    fun fetchPushNotificationAnalytics(appId: String, page: String): CoroutineCall<PushNotificationAnalyticsResponse>

    fun fetchAppAnalytics(appId: String): CoroutineCall<AppAnalyticsResponse>

    companion object AppAnalyticsRepositoryFactory : ServiceFactory<AppAnalyticsRepository>() {

        override fun create(args: Array<out Any?>): AppAnalyticsRepository {
            return try {
                // A null or wrongly typed entry fails the is-check, so the cast on the next line
                // cannot throw; the catch then turns every failure, including a too-short array,
                // into a RuntimeException.
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                val context = args[0] as Context

                if (args[1] !is AppAnalyticsApi) throw IllegalArgumentException("args[1] must be a AppAnalyticsRepository")
                val appAnalyticsApi = args[1] as AppAnalyticsApi

                AppAnalyticsRepositoryImpl(context, appAnalyticsApi)
            } catch (e: Exception) {
                Log.e("AuthRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
