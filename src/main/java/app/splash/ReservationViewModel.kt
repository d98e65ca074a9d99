/*
 * Talks to the reservation server through a Retrofit interface declared inside the view model.
 * Every request carries the current customer's id in a header. Each public method passes its
 * request through call(), which runs it on the IO dispatcher and delivers the result on the main
 * dispatcher. On the way, call() turns an HTTP error body's message into a plain Exception.
 */
package app.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cart.CartSummary
import app.network.ApiClient
import app.reservation.model.CartResponse
import app.reservation.request.AddToCartRequest
import app.support.CoroutineCall
import com.vajro.model.CurrentUserProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The customer's reservations on the reservation server. A refusal reaches the error callback
 * with the server's message.
 */
class ReservationViewModel : ViewModel() {
    val cartResponse = MutableLiveData<CartResponse>()
    val cartError = MutableLiveData<Boolean>()
    val cartSummary = MutableLiveData<CartSummary>()

    internal interface ReservationApi {
        @GET
        fun getCartAsync(@Url url: String, @Header(CUSTOMER_HEADER) customerId: String): Deferred<CartResponse>

        @POST
        fun addToCartAsync(@Url url: String, @Header(CUSTOMER_HEADER) customerId: String, @Body request: AddToCartRequest): Deferred<ResponseBody>

        @POST
        fun removeAsync(@Url url: String, @Header(CUSTOMER_HEADER) customerId: String): Deferred<ResponseBody>
    }

    /**
     * A getter, so every request creates the service anew from what ApiClient.getRetrofit()
     * returns at that moment.
     */
    private val api get() = ApiClient.getRetrofit().create(ReservationApi::class.java)

    /**
     * Read at each request, so a sign-in between calls changes the header. A guest sends an empty
     * id.
     */
    private val customerId get() = CurrentUserProvider.getCurrentUser().id

    fun requestCart(url: String, onSuccess: (CartResponse) -> Unit, onError: (Throwable) -> Unit) {
        call { api.getCartAsync(url, customerId).await() }.subscribe(onError, onSuccess)
    }

    fun addToCart(url: String, request: AddToCartRequest, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        call { api.addToCartAsync(url, customerId, request).await() }.subscribe(onError, onSuccess)
    }

    /**
     * Unlike requestCart and addToCart, this method takes the failure callback first.
     */
    fun removeReservation(url: String, onFailure: (Throwable) -> Unit, onSuccess: (ResponseBody) -> Unit) {
        call { api.removeAsync(url, customerId).await() }.subscribe(onFailure, onSuccess)
    }

    private fun <T> call(request: suspend () -> T) = object : CoroutineCall<T>(Dispatchers.IO, Dispatchers.Main) {
        // Only HttpException is rewritten; any other failure, such as an IOException, reaches
        // onError unchanged.
        override suspend fun execute(): T = try {
            request()
        } catch (e: HttpException) {
            // An error body of {"message":"Sold out"} becomes Exception("Sold out"). An empty body
            // becomes "{}", so the HttpException's own message is used, for example "Not Found". A
            // non-JSON body makes JSONObject throw, and that exception reaches onError instead.
            throw Exception(JSONObject(e.response()?.errorBody()?.string().orEmpty().ifEmpty { "{}" }).optString("message", e.message()))
        }
    }

    companion object {
        const val CUSTOMER_HEADER = "X-SHOPIFY-CUSTOMER-ID"
    }
}
