package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.MyOrdersApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

internal class ReorderRepositoryImpl(
    private val context: Context,
    private val myOrdersApi: MyOrdersApi
) : ReorderRepository {

    override fun getReorderList( orderId:String) : CoroutineCall<ResponseBody> = object : CoroutineCall<ResponseBody> (Dispatchers.a(),Dispatchers.c()){
        override suspend fun call(): ResponseBody {
            // orderId goes through as given; the app id always comes from AppConstants.APP_ID.
            return myOrdersApi.getReOrderListAsync(AppConstants.APP_ID, orderId).await()
        }
    }

    /**
     * Unlike getReorderList, this uses the appId the caller supplies.
     */
    override fun getOrders(appId: String, customerId: String): CoroutineCall<ResponseBody> = object : CoroutineCall<ResponseBody>(Dispatchers.a(), Dispatchers.c()) {
        override suspend fun call(): ResponseBody {
            return myOrdersApi.getOrdersAsync(appId, customerId).await()
        }
    }
}
