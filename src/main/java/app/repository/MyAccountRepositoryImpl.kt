/*
 * Fetches the current user's orders from MyAccountApi as a raw ResponseBody, wrapped in a
 * CoroutineCall that is given the Default and Main dispatchers.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.model.CurrentUserProvider
import com.vajro.robin.kotlin.data.network.MyAccountApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class MyAccountRepositoryImpl  (
    private val context: Context,
    private val myAccountApi: MyAccountApi)  : MyAccountRepository {

    override fun getOrders(): CoroutineCall<ResponseBody> = object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

        override suspend fun execute(): ResponseBody {
            // The user id is read when execute runs, not when getOrders is called.
            return myAccountApi.getOrdersAsync(AppConstants.APP_ID, CurrentUserProvider.getCurrentUser().id).await()
        }

    }

}
