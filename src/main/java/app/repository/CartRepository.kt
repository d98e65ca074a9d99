/*
 * Declares the cart operations (delivery slots, product routing, stacked discount checks, slot
 * validation, custom delivery), each returning a CoroutineCall. A companion factory builds the
 * CartApi-backed implementation from an untyped argument array.
 */
package app.repository

import android.util.Log
import app.cart.StackDiscountRequest
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.network.CartApi
import app.factory.ServiceFactory
import okhttp3.ResponseBody
import delivery.DeliverySlotsResponse
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import discount.StackDiscountResponse

interface CartRepository {
    companion object CartRepositoryFactory : ServiceFactory<CartRepository>() {
        override fun create(args: Array<out Any?>): CartRepository {
            // Only args[1] is read, but the array must still hold at least two elements, because
            // indexing a shorter array throws and that exception lands in the catch below.
            try {
                if (args[1] !is CartApi) {
                    throw IllegalArgumentException("args[1] must be a CartRepository")
                }
                val cartApi = args[1] as CartApi
                return CartRepositoryImpl(cartApi)
            } catch (e: Exception) {
                // Every failure, from the type check or from indexing, is logged and rethrown as a
                // RuntimeException that carries only the message, so the original exception is not
                // attached as its cause.
                Log.e("CartRepository", "${e.message}")
                throw RuntimeException("${e.message}")
            }
        }
    }

    fun fetchDeliverySlots(appId: String, serviceOption: String): CoroutineCall<DeliverySlotsResponse>
    fun routeProduct(appId: String, routeProductRequest: RouteProductRequest): CoroutineCall<ResponseBody>
    fun validateStackDiscount(appid: String, stackDiscountRequest: StackDiscountRequest): CoroutineCall<StackDiscountResponse>
    fun validateDeliverySlots(customDeliveryCheckoutData: CustomDeliveryCheckoutData): CoroutineCall<ResponseBody>
    fun getCustomDelivery(customDeliveryRequest: CustomDeliveryRequest): CoroutineCall<ResponseBody>
}
