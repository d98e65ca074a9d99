package app.repository

import android.content.Context
import android.util.Log
import com.vajro.robin.kotlin.data.network.MyOrdersApi
import factory.ServiceFactory
import app.support.CoroutineCall
import okhttp3.ResponseBody

interface ReorderRepository {

    companion object{
        val factory = ReorderRepositoryFactory
    }

    /**
     * Expects a Context, then a MyOrdersApi; any other order fails the require checks.
     */
    object ReorderRepositoryFactory : ServiceFactory<ReorderRepository>() {
        override fun create(args: Array<Any>): ReorderRepository {
            try {
                val appContext = args[0]
                require(appContext is Context) { "args[0] must be a Context" }

                val logoutApi = args[1]
                require(logoutApi is MyOrdersApi) { "args[1] must be a ReorderRepository" }

                return ReorderRepositoryImpl(appContext, logoutApi)
            } catch (e: Exception) {
                Log.e("ReorderRepository",e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

    /**
     * The reorder list is looked up under the global APP_ID, not an app id passed in by the
     * caller.
     */
    fun getReorderList( orderId:String): CoroutineCall<ResponseBody>

    fun getOrders(appId: String,
                  customerId: String): CoroutineCall<ResponseBody>

}
