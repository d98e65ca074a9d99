/*
 * Declares four analytics senders that each post a different request body to a caller-supplied URL
 * and return a CoroutineCall of the raw OkHttp ResponseBody, with no parsed model. A companion
 * factory builds the implementation from an array with a Context at index 0 and a
 * BlynkAnalyticsApi at index 1.
 */
package app.repository

import android.content.Context
import com.vajro.robin.kotlin.data.network.BlynkAnalyticsApi
import analytics.BlynkAnalyticsCheckoutClickedRequest
import analytics.BlynkAnalyticsMakePaymentRequest
import analytics.BlynkAnalyticsRemoveCartRequest
import analytics.BlynkAnalyticsRequest
import app.support.CoroutineCall
import app.support.Logger
import app.factory.ServiceFactory
import okhttp3.ResponseBody

interface BlynkAnalyticsRepository {

    /**
     * Each sender takes the full URL from its caller on every call, together with its own request
     * body type.
     */
    fun sendBlynkAnalytics(
        url: String,
        blynkAnalyticsRequest: BlynkAnalyticsRequest
    ): CoroutineCall<ResponseBody>

    fun sendRemoveCartAnalytics(
        url: String,
        blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest
    ): CoroutineCall<ResponseBody>

    fun sendMakePaymentAnalytics(
        url: String,
        blynkAnalyticsMakePayment: BlynkAnalyticsMakePaymentRequest
    ): CoroutineCall<ResponseBody>

    fun sendCheckoutClickedAnalytics(
        url: String,
        blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckoutClickedRequest
    ): CoroutineCall<ResponseBody>

    companion object BlynkAnalyticsRepositoryFactory : ServiceFactory<BlynkAnalyticsRepository>() {

        override fun create(args: Array<out Any?>): BlynkAnalyticsRepository {
            return try {
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                val context = args[0] as Context

                if (args[1] !is BlynkAnalyticsApi) throw IllegalArgumentException("args[1] must be a BlynkAnalyticsRepository")
                val blynkAnalyticsApi = args[1] as BlynkAnalyticsApi

                BlynkAnalyticsRepositoryImpl(context, blynkAnalyticsApi)
            } catch (e: Exception) {
                // Failures are logged through Logger.error and rethrown as RuntimeException
                // carrying only the message text; a null message becomes the string "null".
                Logger.error("BlynkAnalyticsRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
