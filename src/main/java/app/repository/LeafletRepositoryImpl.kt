/*
 * Wraps two LeafletApi calls as lazy CoroutineCalls: nothing is sent until a caller subscribes. On
 * subscribe, the awaited Deferred runs on the IO dispatcher, and its result or exception reaches
 * the subscriber on the main dispatcher.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.LeafletResponse
import com.vajro.robin.kotlin.data.network.LeafletApi
import kotlinx.coroutines.Dispatchers
import request.LeafletRegisterRequestBody
import request.LeafletUpdateRequestBody

internal class LeafletRepositoryImpl(
    private val context: Context,
    private val leafletApi: LeafletApi
) : LeafletRepository {

    override fun leafletRegister(leafletRegisterRequestBody: LeafletRegisterRequestBody): CoroutineCall<LeafletResponse?> {
        return object : CoroutineCall<LeafletResponse?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): LeafletResponse? {
                // await() rethrows the call's failure, and subscribe hands it to onError instead
                // of onSuccess.
                return leafletApi.leafletRegisterAsync(leafletRegisterRequestBody).await()
            }
        }
    }

    override fun updatePriceTesting(
        header: String,
        url: String,
        leafletUpdateRequestBody: LeafletUpdateRequestBody
    ): CoroutineCall<LeafletResponse?> {
        return object : CoroutineCall<LeafletResponse?>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): LeafletResponse? {
                // header and url are passed to the API exactly as given; this class neither checks
                // nor builds them.
                return leafletApi.updatePriceTestingAsync(header, url, leafletUpdateRequestBody).await()
            }
        }
    }
}
