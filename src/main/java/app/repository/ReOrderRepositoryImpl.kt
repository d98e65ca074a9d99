package app.repository

import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.ReOrderApi
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

class ReOrderRepositoryImpl(private val reOrderApi: ReOrderApi) : ReOrderRepository {

    override fun getReOrderList(orderId:String): CoroutineCall<ResponseBody?> {
        return object : CoroutineCall<ResponseBody?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody? {
                return reOrderApi.getReOrderListAsync(AppConstants.APP_ID, orderId).await()
            }
        }
    }

    override fun getAvailableProduct(url: String, obj : JSONObject): CoroutineCall<ResponseBody?> {
        return object : CoroutineCall<ResponseBody?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody? {
                // The JSON object is serialized when the call runs, not when it is created, so
                // later changes to obj before execution are sent.
                var body = RequestBody.create("application/json".toMediaTypeOrNull(), obj.toString())
                // url is passed as given, so callers supply the full endpoint address.
                return reOrderApi.getAvailableProductAsync(url, body).await()
            }
        }
    }

}
