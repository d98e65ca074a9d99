/*
 * Declares two separate interfaces whose names differ only in letter case: ReOrderRepository uses
 * ReOrderApi, while ReorderRepository uses MyOrdersApi. Both factories read a Context at index 0
 * and the API at index 1; the first is a named companion, the second a nested object reached
 * through the companion's factory property.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.network.ReOrderApi
import app.factory.ServiceFactory
import okhttp3.ResponseBody
import org.json.JSONObject
import android.util.Log
import com.vajro.robin.kotlin.data.network.MyOrdersApi

interface ReOrderRepository {
    fun getReOrderList(orderId: String): CoroutineCall<ResponseBody?>

    /**
     * The caller gives the url, and the JSON object becomes the request body in the
     * implementation.
     */
    fun getAvailableProduct(url: String, obj : JSONObject): CoroutineCall<ResponseBody?>

    companion object ReOrderRepositoryFactory: ServiceFactory<ReOrderRepository>() {
        override fun create(args: Array<out Any?>): ReOrderRepository {
            try {
                if (args[0] !is Context)
                    throw IllegalArgumentException("args[0] must be a Context")

                val context: Context = args[0] as Context

                if (args[1] !is ReOrderApi)
                    throw IllegalArgumentException("args[1] must be a ReorderRepository")

                val reOrderApi: ReOrderApi = args[1] as ReOrderApi

                return ReOrderRepositoryImpl(reOrderApi)
            }
            catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}

interface ReorderRepository {

    companion object{
        val factory = ReorderRepositoryFactory
    }

    object ReorderRepositoryFactory : ServiceFactory<ReorderRepository>() {
        override fun create(args: Array<out Any?>): ReorderRepository {
            try {
                val appContext = args[0]
                // require throws IllegalArgumentException with this message when the check fails,
                // and on success smart-casts appContext to Context for the constructor call below.
                require(appContext is Context) { "args[0] must be a Context" }

                val myOrdersApi = args[1]
                require(myOrdersApi is MyOrdersApi) { "args[1] must be a ReorderRepository" }

                return ReorderRepositoryImpl(appContext, myOrdersApi)
            } catch (e: Exception) {
                // Unlike the companion factory above, this one logs through android.util.Log
                // before rethrowing as a RuntimeException.
                Log.e("ReorderRepository",e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

    fun getReorderList( orderId:String): CoroutineCall<ResponseBody>

    fun getOrders(appId: String,
                  customerId: String): CoroutineCall<ResponseBody>

}
