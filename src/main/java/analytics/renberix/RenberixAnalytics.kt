/*
 * Sends analytics events for user identification, orders, collection views, searches and product
 * views. Each public method builds a RenberixModel from a customer, an event name, event-specific
 * Properties and the public key. It then serializes the model with Gson and hands the JSON to
 * postEvent, which posts it on an IO coroutine. The companion holds the shared state: userEmail
 * and profile are filled once from the current user when the companion initializes, and later
 * calls read them.
 */
package analytics.renberix

import app.renberix.RenberixModel
import app.renberix.RenberixModel.CollectionViewed
import app.renberix.RenberixModel.CustomerProperties
import app.renberix.RenberixModel.Product
import app.renberix.RenberixModel.Properties
import com.google.gson.Gson
import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import com.vajro.model.CartProduct
import com.vajro.model.CurrentUserProvider
import com.vajro.model.Order
import com.vajro.robin.kotlin.data.network.RenberixApiInterface
import com.vajro.robin.kotlin.errorLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ApiClient
import org.json.JSONObject
import util.RequestSigner

class RenberixAnalytics {
    companion object{
        /**
         * Stays empty when there is no current user or the user's email is empty; trackOrder and
         * trackProductView build a fresh customer from it on each call.
         */
        var userEmail = ""
        var publicKey = ApiConstants.publicKey
        /**
         * Built once in init from userEmail, so assigning userEmail later does not change the
         * customer sent by trackSearch and collection views.
         */
        var profile : CustomerProperties

        init {
            val currentUser = CurrentUserProvider.getCurrentUser()
            if(currentUser != null && currentUser.email.isNotEmpty()) {
                userEmail = currentUser.email
            }
            profile = CustomerProperties(userEmail)
        }

        /**
         * Installed on every posting coroutine so that an exception thrown inside it is logged as
         * uncaught instead of propagating through the scope.
         */
        private class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                errorLogger.logUncaughtException(exception, true )
            }
        }

        /**
         * Fire-and-forget: it returns as soon as the coroutine is launched, so callers get no
         * result or error from the request.
         */
        private fun postEvent(body: String) {
            // This catch only covers failures while launching; failures inside the coroutine go to
            // ExceptionHandler.
            try {
                CoroutineScope(Dispatchers.IO).launch(ExceptionHandler(CoroutineExceptionHandler)){
                    var api = ApiClient.getRetrofit().create(RenberixApiInterface::class.java)
                    // Each request carries the endpoint URL from ApiConstants and the fixed cookie
                    // constant along with the body.
                    api.trackRenberixEvent(ApiConstants.renberixUrl, body, AppConstants.RENBERIX_COOKIE)
                }
            } catch (e: Exception) {
                errorLogger.logCaughtException(e, true)
            }
        }

        fun identifyUser(user: CurrentUserProvider)
        {
            // Fills the formatted user id and the login constants; the last property slot is left
            // null.
            var properties = Properties(RequestSigner.formatUserId(user.id.toString()), AppConstants.LOGIN_STATUS, AppConstants.LOGIN_TYPE, AppConstants.SOCIAL_LOGIN_TYPE, null)

            val email = if(user.email.isNotEmpty()){user.email}else{""}
            val customer = CustomerProperties(email)
            // Unlike the other events, the customer here comes from the passed user, not from
            // userEmail.
            val renberixModel = RenberixModel(customer, AppConstants.EVENT, properties, publicKey)
            val gson = Gson()
            val json = gson.toJson(renberixModel)
            postEvent(json)
        }
        fun trackOrder(eventName : String, order : Order, outOfStockProductsCount: Int, page_number: Int){
            val customer = CustomerProperties(userEmail)
            val properties : Properties
            val products : MutableList<Product> = mutableListOf()
            // Builds one Product per ordered item with a null collection slot; price is converted
            // to Float and available quantity to Int.
            for(orderedItem in order.orderedItems){

                val product = Product(
                    orderedItem.name,
                    orderedItem.productID,
                    null,
                    RequestSigner.formatOptionString(orderedItem.optionString),
                    (orderedItem.sellingPrice).toFloat(),
                    ApiConstants.isoCurrencyCode,
                    (orderedItem.availableQuantity).toInt()
                )
                products.add(product)
            }
            // Begin-checkout events carry the out-of-stock count and page number but no tax,
            // shipping, discount code or order id; every other event name carries those order
            // fields instead.
            if(eventName == ApiConstants.eventBeginCheckout)
            {
                properties = Properties(products, order.totalPrice, outOfStockProductsCount, page_number, null, null, null, null)
            }
            else
            {
                properties =
                    Properties(products, order.totalPrice, null, null, order.tax, order.shippingRate, order.orderDiscountCode, order.finalOrderId)

            }
            var renberixModel = RenberixModel(customer, eventName, properties, publicKey)
            // Only sent once the order has a final id, except for begin-checkout events
            if(order.finalOrderId != "" || eventName == ApiConstants.eventBeginCheckout)
            {
                val gson = Gson()
                val json = gson.toJson(renberixModel)
                postEvent(json)
            }

        }

        fun trackCollectionView(collectionJSON: JSONObject) {
            val event  = buildCollectionEvent(collectionJSON)
            val gson = Gson()
            val json = gson.toJson(event)
            postEvent(json)
        }

        /**
         * searchedProductsCount arrives as a String and is passed into Properties unchanged.
         */
        fun trackSearch(
            eventName : String,
            search_term: String, searchedProductsCount : String,
            outOfStockProductsCount: Int, page_number: Int
        ){
            val properties = Properties(
                search_term,
                outOfStockProductsCount,
                searchedProductsCount,
                page_number
            )

            val renberixModel = RenberixModel(profile, eventName, properties, publicKey)

            val gson = Gson()
            val json = gson.toJson(renberixModel)
            postEvent(json)
        }

        fun trackProductView(cartProduct : CartProduct){
            val customer = CustomerProperties(userEmail)
            val product = Product(
                cartProduct.name,
                cartProduct.productID,
                AppConstants.collectionId,
                RequestSigner.formatOptionString(cartProduct.optionString),
                (cartProduct.sellingPrice).toFloat(),
                ApiConstants.isoCurrencyCode,
                (cartProduct.availableQuantity).toInt()
            )
            // Only the product slot is filled, and the product's collection id comes from
            // AppConstants.collectionId rather than from the CartProduct.
            val properties = Properties(null, null, null, null, product)
            val renberixModel = RenberixModel(customer, AppConstants.EVENT, properties, publicKey)
            val gson = Gson()
            val json = gson.toJson(renberixModel)
            postEvent(json)
        }

        private fun buildCollectionEvent(collectionJSON: JSONObject): RenberixModel {
            // Prefers title, then handle, then an empty string, so {"handle":"shoes"} gives
            // "shoes"; the value is never null, so the !! below does not throw.
            val pageTitle: String? =
                (if (collectionJSON.has("title")) collectionJSON.getString("title") else (if (collectionJSON.has("handle")) collectionJSON.getString("handle") else "")).toString()
            // Left null when collection_id is absent.
            val collectionId: String? =
                if (collectionJSON.has("collection_id")) collectionJSON.getString("collection_id")
                    .toString() else null
            val properties =Properties(CollectionViewed(pageTitle!!, collectionId))
            return RenberixModel(profile, AppConstants.EVENT, properties, publicKey)
        }
    }
}
