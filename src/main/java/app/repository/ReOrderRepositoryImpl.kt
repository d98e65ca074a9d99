/*
 * Holds both implementations: ReOrderRepositoryImpl answers ReOrderRepository through ReOrderApi
 * with Dispatchers.IO, and ReorderRepositoryImpl answers ReorderRepository through MyOrdersApi
 * with Dispatchers.Default. In each, a method returns an anonymous CoroutineCall, and the request
 * is sent only when its execute() runs and awaits the response.
 */
package app.repository

import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.ReOrderApi
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import android.content.Context
import com.vajro.robin.kotlin.data.network.MyOrdersApi

class ReOrderRepositoryImpl(private val reOrderApi: ReOrderApi) : ReOrderRepository {

    override fun getReOrderList(orderId:String): CoroutineCall<ResponseBody?> {
        return object : CoroutineCall<ResponseBody?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody? {
                return reOrderApi.getReOrderListAsync(AppConstants.APP_ID, orderId).await()
            }
        }
    }

    override fun getAvailableProduct(url: String, obj : JSONObject): CoroutineCall<ResponseBody?> {
        return object : CoroutineCall<ResponseBody?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody? {
                // The body is built inside execute(), so the JSON object is serialized when the
                // call runs, not when it was created, and any change made to it in between is
                // sent.
                var body = RequestBody.create("application/json".toMediaTypeOrNull(), obj.toString())
                return reOrderApi.getAvailableProductAsync(url, body).await()
            }
        }
    }

}

internal class ReorderRepositoryImpl(
    private val context: Context,
    private val myOrdersApi: MyOrdersApi
) : ReorderRepository {

    override fun getReorderList( orderId:String) : CoroutineCall<ResponseBody> = object : CoroutineCall<ResponseBody> (Dispatchers.Default,Dispatchers.Main){
        override suspend fun execute(): ResponseBody {
            return myOrdersApi.getReOrderListAsync(AppConstants.APP_ID, orderId).await()
        }
    }

    /**
     * Takes the app id from the caller, whereas getReorderList uses AppConstants.APP_ID.
     */
    override fun getOrders(appId: String, customerId: String): CoroutineCall<ResponseBody> = object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
        override suspend fun execute(): ResponseBody {
            return myOrdersApi.getOrdersAsync(appId, customerId).await()
        }
    }
}
