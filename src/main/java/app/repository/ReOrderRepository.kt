package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.network.ReOrderApi
import factory.ServiceFactory
import okhttp3.ResponseBody
import org.json.JSONObject

interface ReOrderRepository {
    fun getReOrderList(orderId: String): CoroutineCall<ResponseBody?>

    fun getAvailableProduct(url: String, obj : JSONObject): CoroutineCall<ResponseBody?>

    /**
     * Factory arguments are positional: args[0] must be a Context and args[1] a ReOrderApi; only
     * the API reaches the implementation.
     */
    companion object ReOrderRepositoryFactory: ServiceFactory<ReOrderRepository>() {
        override fun create(vararg args: Any): ReOrderRepository {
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
