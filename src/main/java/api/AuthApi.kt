/*
 * Posts JSON sign-in requests with OkHttp and returns the outcome through callbacks. Both public
 * calls build a JSON body and go through post(). post() adds the storefront token header, queues
 * the call on OkHttp's own threads and re-posts each outcome to the main looper. A failed
 * connection yields the IOException. A received reply is read once, parsed as JSON, and then split
 * on the HTTP status.
 */
package api

import android.os.Handler
import android.os.Looper
import com.vajro.model.AppConstants
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The store's customer sign-in, at AppConstants.BASE_API_URL with the storefront access token.
 * Success gives the customer access token; a refusal gives the server's message. Both arrive on
 * the main thread.
 */
object AuthApi {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loginWithCredentials(email: String, password: String, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        post("/api/v1/customer/login", JSONObject().put("email", email).put("password", password), onSuccess, onError)
    }

    fun authenticateMultiPass(token: String?, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        // A null token is sent as an empty string instead of failing before the request.
        post("/api/v1/customer/multipass", JSONObject().put("multipass_token", token ?: ""), onSuccess, onError)
    }

    private fun post(path: String, body: JSONObject, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        val request = Request.Builder()
            .url(AppConstants.BASE_API_URL + path)
            .header("X-Shopify-Storefront-Access-Token", AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN ?: "")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. A missing body makes body!! throw, and runCatching
                // catches that as well as non-JSON text, so both give an empty object.
                val answer = response.use { runCatching { JSONObject(it.body!!.string()) }.getOrDefault(JSONObject()) }
                mainHandler.post {
                    // On success a reply without access_token gives an empty string. On failure a
                    // reply without message falls back to text such as "HTTP 500".
                    if (response.isSuccessful) onSuccess(answer.optString("access_token"))
                    else onError(Exception(answer.optString("message", "HTTP ${response.code}")))
                }
            }
        })
    }
}
