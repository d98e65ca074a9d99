/*
 * Implements the cart operations over a single CartApi. Most methods return an anonymous
 * CoroutineCall whose execute calls one CartApi method and awaits it. The exception is
 * validateDeliverySlots, which hands itself to CustomDeliveryCall, and that class reaches the same
 * CartApi through the internal api getter. App ids come from the caller in some methods and from
 * AppConstants.APP_ID in others.
 */
package app.repository

import app.cart.StackDiscountRequest
import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.CartApi
import kotlinx.coroutines.Dispatchers
import util.TranslationHelper
import okhttp3.ResponseBody
import delivery.DeliverySlotsResponse
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import discount.StackDiscountResponse

class CartRepositoryImpl(private val cartApi: CartApi) :
    CartRepository {

    override fun fetchDeliverySlots(
        appId: String,
        serviceOption: String
    ): CoroutineCall<DeliverySlotsResponse> {
        return object : CoroutineCall<DeliverySlotsResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): DeliverySlotsResponse {
                // TranslationHelper.currentLanguage() is read inside execute, so the language sent
                // is the one in effect when the call runs, not when it was created.
                return api.getPrivateDeliverySlotsAsync(appId, serviceOption, TranslationHelper.currentLanguage())
                    .await()
            }
        }
    }

    override fun routeProduct(
        appId: String,
        routeProductRequest: RouteProductRequest
    ): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): ResponseBody {
                return api.getRouteProductAsync(appId, routeProductRequest).await()
            }
        }
    }

    /**
     * Unlike getCustomDelivery, this method takes the app id from its caller.
     */
    override fun validateStackDiscount(appid: String, stackDiscountRequest: StackDiscountRequest): CoroutineCall<StackDiscountResponse> {
        return object : CoroutineCall<StackDiscountResponse>(Dispatchers.Default, Dispatchers.Main) {

            override suspend fun execute(): StackDiscountResponse {
                return api.validateStackDiscountCoupon(appid, stackDiscountRequest).await()
            }
        }
    }

    /**
     * The endpoint is not chosen here: CustomDeliveryCall picks the delivery or pickup validation
     * only when it executes, based on serviceOption.
     */
    override fun validateDeliverySlots(customDeliveryCheckoutData: CustomDeliveryCheckoutData): CoroutineCall<ResponseBody> {
        return CustomDeliveryCall(
            customDeliveryCheckoutData,
            this,
            Dispatchers.Default,
            Dispatchers.Main
        )
    }

    override fun getCustomDelivery(customDeliveryRequest: CustomDeliveryRequest): CoroutineCall<ResponseBody> {
        return object : CoroutineCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // Only methodName from the request is sent, together with the fixed
                // AppConstants.APP_ID.
                return api.getCustomDeliveryAsync(
                    AppConstants.APP_ID,
                    customDeliveryRequest.methodName
                ).await()
            }
        }
    }

    /**
     * Kept internal so that CustomDeliveryCall can reach cartApi while the constructor property
     * itself stays private.
     */
    internal val api: CartApi
        get() = cartApi
}
