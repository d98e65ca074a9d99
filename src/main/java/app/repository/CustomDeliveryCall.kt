/*
 * Validates a checkout's chosen slot against CartApi, always with the fixed AppConstants.APP_ID.
 * It reaches the API through CartRepositoryImpl.api, passes its two dispatchers straight to
 * CoroutineCall, and decides which validation endpoint to use only when execute runs.
 */
package app.repository

import app.support.CoroutineCall
import com.vajro.model.AppConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import okhttp3.ResponseBody
import request.CustomDeliveryCheckoutData

internal class CustomDeliveryCall(
    private val customDeliveryCheckoutData: CustomDeliveryCheckoutData,
    private val repository: CartRepositoryImpl,
    dispatcher: CoroutineDispatcher,
    context: MainCoroutineDispatcher
) : CoroutineCall<ResponseBody>(dispatcher, context) {
    override suspend fun execute(): ResponseBody {
        val response: ResponseBody
        // Delivery checks the date only; any other option is validated as a pickup with its time
        if (customDeliveryCheckoutData.serviceOption.equals("delivery")) {
            response = repository.api.validateDeliverySlotsAsync(AppConstants.APP_ID, customDeliveryCheckoutData.serviceOption,
                customDeliveryCheckoutData.date).await()
        } else {
            response = repository.api.validatePickupSlotsAsync(AppConstants.APP_ID, customDeliveryCheckoutData.serviceOption,
                customDeliveryCheckoutData.date, customDeliveryCheckoutData.pickuptime).await()
        }

        return response
    }

}
