/*
 * Each call yields the raw response body as a lazy CoroutineCall, leaving all parsing to the
 * subscriber.
 */
package app.repository

import app.support.CoroutineCall
import okhttp3.ResponseBody
import request.LoginRequestBody

/**
 * Sign-in and store data at start.
 */
interface StoreRepository {
    fun splashLogin(loginRequestBody: LoginRequestBody): CoroutineCall<ResponseBody>
    fun getStoreDetails(appId: String): CoroutineCall<ResponseBody>
    fun fetchDevStoreDetails(): CoroutineCall<ResponseBody>
}
