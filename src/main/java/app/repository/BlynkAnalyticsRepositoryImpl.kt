/*
 * Sends four kinds of analytics events (a general event, remove-from-cart, make-payment and
 * checkout-clicked) to a URL the caller supplies, using BlynkAnalyticsApi. Each send method only
 * builds and returns an anonymous CoroutineCall and makes no API call itself. That call's execute
 * invokes the matching API method, awaits it and returns the raw ResponseBody. Every method passes
 * Dispatchers.Default and Dispatchers.Main to the CoroutineCall constructor, and none of them
 * reads the stored context.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import analytics.BlynkAnalyticsCheckoutClickedRequest
import analytics.BlynkAnalyticsMakePaymentRequest
import analytics.BlynkAnalyticsRemoveCartRequest
import analytics.BlynkAnalyticsRequest
import com.vajro.robin.kotlin.data.network.BlynkAnalyticsApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class BlynkAnalyticsRepositoryImpl(private var context: Context, private var blynkAnalyticsApi: BlynkAnalyticsApi) :
    BlynkAnalyticsRepository {

    /**
     * The url is forwarded unchanged, so the caller chooses the endpoint. The request object is
     * captured by the returned call and is only sent when execute runs.
     */
    override fun sendBlynkAnalytics(
        url: String,
        blynkAnalyticsRequest: BlynkAnalyticsRequest
    ): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ResponseBody {
                // The body is returned as awaited, with no status or content check here, so
                // callers must interpret it.
                return blynkAnalyticsApi.blynkAnalyticsAsync(url, blynkAnalyticsRequest).await()
            }
        }
    }

    override fun sendRemoveCartAnalytics(
        url: String,
        blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest
    ): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ResponseBody {
                return blynkAnalyticsApi.blynkAnalyticsRemoveFromCartAsync(url, blynkAnalyticsRemoveCartRequest).await()
            }
        }
    }

    override fun sendMakePaymentAnalytics(
        url: String,
        blynkAnalyticsMakePayment: BlynkAnalyticsMakePaymentRequest
    ): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ResponseBody {
                return blynkAnalyticsApi.blynkAnalyticsMakePaymentAsync(url, blynkAnalyticsMakePayment).await()
            }
        }
    }

    override fun sendCheckoutClickedAnalytics(
        url: String,
        blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckoutClickedRequest
    ): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ResponseBody {
                return blynkAnalyticsApi.blynkAnalyticsCheckoutAsync(url, blynkAnalyticsCheckoutClicked).await()
            }
        }
    }
}
