package app.repository

import app.support.CoroutineCall
import okhttp3.ResponseBody

/**
 * The signed-in customer's account.
 */
interface MyAccountRepository {
    /**
     * Returns the raw body, and callers parse the orders themselves.
     */
    fun getOrders(): CoroutineCall<ResponseBody>
}
