/*
 * Declares two requests, register and price-test update, each returning a CoroutineCall whose
 * result may be null, and a companion factory that builds LeafletRepositoryImpl from a Context at
 * index 0 and a LeafletApi at index 1.
 */
package app.repository

import android.content.Context
import android.util.Log
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.LeafletResponse
import com.vajro.robin.kotlin.data.network.LeafletApi
import app.factory.ServiceFactory
import request.LeafletRegisterRequestBody
import request.LeafletUpdateRequestBody

interface LeafletRepository {

    fun leafletRegister(leafletRegisterRequestBody: LeafletRegisterRequestBody):
            CoroutineCall<LeafletResponse?>

    /**
     * Unlike leafletRegister, the caller supplies the header value and the target url along with
     * the body.
     */
    fun updatePriceTesting(header: String,
                           url: String,
                           leafletUpdateRequestBody: LeafletUpdateRequestBody
    ): CoroutineCall<LeafletResponse?>

    companion object LeafletRepositoryFactory : ServiceFactory<LeafletRepository>() {
        override fun create(args: Array<out Any?>): LeafletRepository {
            try {
                if (args[0] !is Context)
                    throw IllegalArgumentException("args[0] must be a Context")

                val context: Context = args[0] as Context

                if (args[1] !is LeafletApi)
                    throw IllegalArgumentException("args[1] must be a LeafletRepository")

                val leafletApi: LeafletApi = args[1] as LeafletApi

                return LeafletRepositoryImpl(context, leafletApi)
            } catch (e: Exception) {
                // Logged with android.util.Log under this tag, then rethrown as a RuntimeException
                // carrying only the message text.
                Log.e("LeafletRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
