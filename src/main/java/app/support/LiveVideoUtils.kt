/*
 * Turns a catalog product and a chosen option title into a CartProduct, reporting prices, discount
 * and button state through callbacks, then adds that product to the cart and confirms it with a
 * Lottie toast. Other helpers switch the buy, view-cart and sold-out views between states, format
 * reservation times into bold labels, and build a min-max price text across variants. State lives
 * in the companion object and persists between calls: the last built product, the price list and
 * range fields, the current toast, and one click timestamp shared by every debounced view.
 */
package app.support

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.ui.attrs.ViewIds
import cart.CartRules
import catalog.ProductItem
import com.airbnb.lottie.LottieAnimationView
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.model.CartProduct
import com.vajro.robin.kotlin.appInstance
import helpers.PriceFormatter
import helpers.TranslationHelper
import language.LanguageStore
import org.json.JSONObject

class LiveVideoUtils {

    companion object {
        /**
         * Working values for buildPriceRangeText; each call resets them, so only the latest
         * product's range is held.
         */
        private var minPrice: Float? = null
        private var maxPrice: Float? = null
        private var fallbackPrice: String? = null
        private var formattedMinPrice: String? = null
        private var formattedMaxPrice: String? = null
        private val priceList: ArrayList<Float> = ArrayList<Float>()
        /**
         * Each buildSelectedProduct call assigns a new CartProduct here, so an object returned
         * earlier is not changed by later calls.
         */
        private var selectedProduct: CartProduct = CartProduct()
        val logTag by lazy { "LiveVideoUtils" }
        val exceptionPrefix by lazy { "Kotlin Exception : " }
        /**
         * Kept so the next toast can cancel the one still on screen instead of queuing behind it.
         */
        var currentToast: Toast? = null

        /**
         * Shows a translated message: the reservation text when isReservedCart, else the
         * live-video added-to-cart text, each falling back to a string resource. It uses a white
         * or green done animation, shows the toast centred, and logs failures instead of throwing.
         */
        fun showAddedToCartToast(context: Context, layoutInflater : LayoutInflater, isReservedCart : Boolean, isWhiteAnimation : Boolean) {
            try {
                val layout = layoutInflater.inflate(R.layout.custom_toast_lottie, null)
                val text: TextView? = layout.findViewById(ViewIds.toastText)
                text?.text =  if (isReservedCart) {
                    TranslationHelper.getTranslation(LanguageStore.reservationAddedToCartKey(), context.getString(R.string.blynk_label_reservation_added_to_your_reserved_cart))
                } else TranslationHelper.getTranslation("livevideo_page_toast_added_to_cart",context.getString(
                    R.string.str_livevideo_added_to_cart))
                if (isWhiteAnimation) {
                    layout.findViewById<LottieAnimationView>(ViewIds.toastAnimation).setAnimation("done_white.json")
                } else {
                    layout.findViewById<LottieAnimationView>(ViewIds.toastAnimation).setAnimation("done_green.json")
                }
                currentToast?.cancel()
                currentToast = Toast(context)
                currentToast?.apply {
                    setDuration(Toast.LENGTH_SHORT)
                    setGravity(Gravity.CENTER, 0, 0)
                    setView(layout)
                    show()
                }
            } catch (e: Exception) {
                appInstance.logException(e, true)
            }
        }

        // Ignores clicks that arrive within one second of the last handled click.
        fun View.setDebouncedClickListener(action: () -> Unit) {
            setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - ClickTimer.lastClickTime < 1000L) return@setOnClickListener
                action()
                // The time is taken after the action runs, so the one-second window starts when a
                // slow action finishes, not when the click arrived.
                ClickTimer.lastClickTime = SystemClock.elapsedRealtime()
            }
        }

        /**
         * Joins Build.BRAND and Build.DEVICE with a spaced dash, putting "Unknown" in place of
         * either if it is null.
         */
        fun getDeviceName(): String {
            val manufacturer = Build.BRAND
            val model = Build.DEVICE
            val deviceName: String =
                (manufacturer ?: "Unknown") + " - " + (model ?: "Unknown").toString()
            return deviceName
        }

        /**
         * The inner view is enabled and clickable and the outer view fully opaque, while view-cart
         * and sold-out are hidden.
         */
        fun enableBuyButton( buyButton: View, tvBuyButton : View,viewCart: View,soldOut: View) {
            tvBuyButton.isEnabled = true
            tvBuyButton.isClickable = true
            buyButton.alpha = 1f
            viewCart.visibility = View.GONE
            buyButton.visibility = View.VISIBLE
            soldOut.visibility = View.GONE

        }

        /**
         * Same layout as enableBuyButton, but the inner view is disabled and unclickable and the
         * outer view is drawn at half opacity.
         */
        fun disableBuyButton(buyButton: View, tvBuyButton : View,viewCart: View,soldOut: View) {
            tvBuyButton.isEnabled = false
            tvBuyButton.isClickable = false
            buyButton.alpha = 0.5f
            viewCart.visibility = View.GONE
            buyButton.visibility = View.VISIBLE
            soldOut.visibility = View.GONE
        }

        /**
         * Each of these state helpers leaves exactly one of the buy, view-cart and sold-out views
         * visible.
         */
        fun showViewCart(buyButton: View,viewCart: View,soldOut: View) {
            viewCart.visibility = View.VISIBLE
            buyButton.visibility = View.GONE
            soldOut.visibility = View.GONE
        }

        fun showSoldOut(buyButton: View,viewCart: View,soldOut: View) {
            viewCart.visibility = View.GONE
            buyButton.visibility = View.GONE
            soldOut.visibility = View.VISIBLE
        }

        /**
         * One timestamp shared by every view using setDebouncedClickListener, so a handled click
         * on one view also blocks clicks on any other such view for a second.
         */
        object ClickTimer {
            var lastClickTime = 0L
        }

        /**
         * The toast appears only when CartRules.addToCart returns true, and the callback gets
         * isBuyClicked only if the product is then found in the cart. Exceptions, including any
         * thrown by the callback, are logged rather than thrown.
         */
        fun addProductToCart(
            context: Context,
            selectedProduct: CartProduct,
            isBuyClicked: Boolean,
            isWhiteAnimation: Boolean,
            isReservedCart: Boolean,
            layoutInflater: LayoutInflater,
            onProductAddedToCart: (Boolean) -> Unit
        ) {
            try {
                if (CartRules.addToCart(
                        selectedProduct,
                        appInstance.getCartManager().getCart(),
                        context
                    )
                ) {
                    showAddedToCartToast(context, layoutInflater, isReservedCart, isWhiteAnimation)
                    if (CartRules.isInCart(selectedProduct)) {
                        onProductAddedToCart(isBuyClicked)
                    }
                }
            } catch (e: Exception) {
                appInstance.logException(e, true)
            }
        }

        // The part after the first ':' is read as "hours:minutes"; a leading zero of the hour is dropped.
        fun formatReservationTime(
            reservedTime: String?
        ): String {
            // For "00:02:30" the text after the first ':' is "02:30", giving hour "02" and minutes
            // "30"; the hour becomes "2" and the result is "2" plus HRS, a space, then "30" plus
            // MINS.
            var resultString : String? = reservedTime?.substringAfter(":")
            val hr = resultString?.substringBefore(":")
            val min = resultString?.substringAfter(":")
            // An hour of "00" is dropped; otherwise one leading zero is removed, so "01" becomes
            // "1" and takes the singular HR suffix while "10" is kept.
            val hours: String? = if (hr == "00") null
            else hr?.let { if (it[0] == '0') it.substringAfter("0") else it }
            // Minutes keep their leading zero, so only "01" takes the singular MIN suffix and "05"
            // becomes "05" plus MINS.
            val mins: String? = if (min == "00") null else min
            // When both parts are "00" no branch runs and the sliced text, such as "00:00", is
            // returned unchanged.
            if(hours != null && mins != null) {
                val hrText = if(hours == "1") hours.plus(AppConstants.HR) else hours
                    .plus(AppConstants.HRS)
                val minText = if(mins =="01")mins.plus(AppConstants.MIN) else mins
                    .plus(AppConstants.MINS)
                resultString = hrText.plus(" ").plus(minText)
            } else if (hours != null) {
                resultString = if(hours == "1") hours.plus(AppConstants.HR) else hours.plus(
                    AppConstants.HRS
                )
            } else if (mins != null) {
                resultString = if(mins == "01") mins.plus(AppConstants.MIN) else mins.plus(
                    AppConstants.MINS
                )
            }
            return resultString!!
        }

        fun buildTimeLabel(
            timeFromAPI : String, leadingText : String, trailingText : String
        ): SpannableStringBuilder {
            val timeText = formatReservationTime(timeFromAPI)
            // Only the formatted time is bold; the span is exclusive at its end, so the trailing
            // text appended after it stays regular.
            return SpannableStringBuilder()
                .append(leadingText)
                .append(timeText, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .append(trailingText)
        }

        /**
         * Fills a fresh CartProduct with quantity 1 from the product, or from the variant whose
         * title equals optionTitle. It reports the matching variant's image, the price texts and
         * four button flags through the callbacks. The product is returned on every path, even
         * after a logged exception, so its fields may be only partly set.
         */
        fun buildSelectedProduct(optionTitle: String, productItem: ProductItem,
                                 campaignId: String, onUpdateProductImage: (String?) -> Unit,
                                 onDisplayPrice: (String, String?, String?) -> Unit,
                                 onShowButton: (Boolean, Boolean, Boolean, Boolean) -> Unit
        ): CartProduct {
            try {
                selectedProduct = CartProduct()
                selectedProduct.name = productItem.title
                selectedProduct.productID = productItem.id.toString()
                if (productItem.image != null) selectedProduct.imageUrl = productItem.image!!.src!!
                selectedProduct.vendor = productItem.vendor
                if (selectedProduct.customAttributes == null) {
                    selectedProduct.customAttributes = JSONObject()
                }
                // The campaign id is stored only when non-empty, so an empty id adds no
                // campaign_id key.
                if (campaignId.isNotEmpty()) selectedProduct.customAttributes!!.put("campaign_id", campaignId)
                // A product without variants is priced and stocked from its own fields; otherwise
                // the first variant whose title matches supplies them and the method returns at
                // once.
                if (productItem.variants!!.isEmpty()) {
                    selectedProduct.optionString = productItem.optionString
                    selectedProduct.optionTitle = productItem.optionTitle
                    selectedProduct.sku = productItem.sku
                    selectedProduct.availableQuantity = productItem.availableQuantity
                    selectedProduct.quantity = 1
                    selectedProduct.barcode = productItem.barcode
                    selectedProduct.retailPrice = productItem.retailPrice!!.toFloat()
                    selectedProduct.sellingPrice = productItem.sellingPrice!!.toFloat()
                    selectedProduct.handle = productItem.handle
                    // A discount is shown only when retail is non-zero and above selling. For
                    // retail 50 and selling 40 it is (50 − 40) / 50 × 100 = 20, and the selling,
                    // retail and discount texts are passed. In every other case the selling text
                    // is passed with two empty strings.
                    if (selectedProduct.retailPrice!! != selectedProduct.sellingPrice!!
                        && selectedProduct.retailPrice!! != 0F
                        && !(selectedProduct.retailPrice!! < selectedProduct.sellingPrice!!)) {
                        val discount = (((selectedProduct.retailPrice!!) - selectedProduct.sellingPrice!!
                                ) / selectedProduct.retailPrice!!) * 100
                        if (discount > 0) {
                            val sellingPriceWithComma = PriceFormatter.getFormattedCurrency(selectedProduct.sellingPrice!!)
                            val retailPriceWithComma = PriceFormatter.getFormattedCurrency(selectedProduct.retailPrice!!)
                            val discountText = PriceFormatter.getFormattedDiscount(discount)
                            onDisplayPrice(sellingPriceWithComma, retailPriceWithComma, discountText)
                        } else {
                            val sellingPriceWithComma = PriceFormatter.getFormattedCurrency(selectedProduct.sellingPrice!!)
                            onDisplayPrice(sellingPriceWithComma, "", "")
                        }
                    } else {
                        val sellingPriceWithComma = PriceFormatter.getFormattedCurrency(selectedProduct.sellingPrice!!)
                        onDisplayPrice(sellingPriceWithComma, "", "")
                    }
                    // Third flag alone when the product is already in the cart, second alone when
                    // stock is zero or less, first alone otherwise.
                    if (CartRules.isInCart(selectedProduct)) {
                        onShowButton(false, false, true, false)
                    } else {
                        if (selectedProduct.availableQuantity!! <= 0) {
                            onShowButton(false, true, false, false)
                        } else {
                            onShowButton(true, false, false, false)
                        }
                    }
                    return selectedProduct
                } else {
                    selectedProduct.handle = productItem.handle
                    for (productVariant in productItem.variants!!) {
                        if (optionTitle == productVariant!!.title!!) {
                            selectedProduct.optionString = productVariant.id
                            selectedProduct.optionTitle = productVariant.title
                            selectedProduct.sku = productVariant.sku
                            selectedProduct.availableQuantity = productVariant.inventoryQuantity
                            selectedProduct.quantity = 1
                            selectedProduct.barcode = productVariant.barcode
                            // Without a compare-at price the retail price is left as the new
                            // CartProduct holds it, while the display code below treats it as 0
                            // and shows no discount.
                            if (productVariant.compareAtPrice != null) selectedProduct.retailPrice =
                                productVariant.compareAtPrice!!.toFloat()
                            selectedProduct.sellingPrice = productVariant.price!!.toFloat()
                            try {
                                // Each image id, as a string, is compared with the variant's
                                // imageId. Every image has its own try, so a failing entry is
                                // logged and the scan goes on. The callback fires only for a
                                // non-null source, but imageUrl is set either way.
                                for (image in productItem.images!!) {
                                    try {
                                        if (image!!.id.toString() == productVariant.imageId) {
                                            if (image.src != null) onUpdateProductImage(image.src)
                                            selectedProduct.imageUrl = image.src
                                        }
                                    } catch (e: Exception) {
                                        appInstance.logException(e, true)
                                    }
                                }
                            } catch (e: Exception) {
                                appInstance.logException(e, true)
                            }
                            // Its own try means a price that fails to parse is logged and the
                            // button state below is still reported.
                            try {
                                val retailPrice =
                                    if (productVariant.compareAtPrice != null) productVariant.compareAtPrice!!.toFloat() else 0F
                                val sellingPrice = productVariant.price!!.toFloat()
                                if (retailPrice != sellingPrice && retailPrice != 0F && !(retailPrice < sellingPrice)) {
                                    val discount = (((retailPrice - sellingPrice) / retailPrice) * 100)
                                    if (discount > 0) {
                                        val sellingPriceWithComma = PriceFormatter.getFormattedCurrency(sellingPrice)
                                        val retailPriceWithComma = PriceFormatter.getFormattedCurrency(retailPrice)
                                        val discountText = PriceFormatter.getFormattedDiscount(discount)
                                        onDisplayPrice(sellingPriceWithComma, retailPriceWithComma, discountText)
                                    } else {
                                        val sellingPriceWithComma = PriceFormatter.getFormattedCurrency(sellingPrice)
                                        onDisplayPrice(sellingPriceWithComma, "", "")
                                    }
                                } else {
                                    val sellingPriceWithComma = PriceFormatter.getFormattedCurrency(sellingPrice)
                                    onDisplayPrice(sellingPriceWithComma, "", "")
                                }
                            } catch (e: Exception) {
                                appInstance.logException(e, true)
                            }
                            if (CartRules.isInCart(selectedProduct)) {
                                onShowButton(false, false, true, false)
                            } else {
                                if (productVariant.inventoryQuantity!! <= 0) {
                                    onShowButton(false, true, false, false)
                                } else {
                                    onShowButton(true, false, false, false)
                                }
                            }
                            return selectedProduct
                        } else {
                            // Every variant checked before the match raises the fourth flag alone.
                            // If none matches, this fires once per variant and the method falls
                            // through, returning a product with only name, id, image, vendor,
                            // campaign and handle set.
                            onShowButton(false, false, false, true)
                        }
                    }
                }
            } catch (e: Exception) {
                appInstance.logException(e, true)
            }
            return selectedProduct
        }

        fun buildPriceRangeText(
            product: ProductItem
        ): String {
            try {
                // priceList and the price fields live in the companion object, so they persist
                // between calls; the list and the min and max are cleared here, so a product
                // without variants does not keep the range of the one before it.
                priceList.clear()
                minPrice = null
                maxPrice = null
                // With no variants only a log entry is written; min and max stay null from the
                // reset above and are still passed to the formatter.
                if (product.variants.isNullOrEmpty()) {
                    ErrorLogger.log(logTag,"Failure : Product Varient List is Empty or Null.")
                } else {
                    // Min and max are recomputed over the whole list after each add; for prices
                    // 10, 25 and 10 they end as 10 and 25, so the text joins the formatted 10 and
                    // 25 with " - ".
                    for (productVariant in product.variants!!) {
                        val price = productVariant!!.price!!.toFloat()
                        priceList.add(price)
                        maxPrice = priceList.maxOrNull()
                        minPrice = priceList.minOrNull()
                    }
                }
                // The range text reads from lowest to highest.
                formattedMinPrice = PriceFormatter.getFormattedCurrency(minPrice)
                formattedMaxPrice = PriceFormatter.getFormattedCurrency(maxPrice)
                fallbackPrice = "$formattedMinPrice - $formattedMaxPrice"
            } catch (ex: Exception) {
                ErrorLogger.log(exceptionPrefix, ex.toString())
                ex.printStackTrace()
                // A price that can't be read leaves no range rather than a partial one.
                minPrice = null
                maxPrice = null
                fallbackPrice = null
            }
            // One price is returned when every variant costs the same, and an empty text when a
            // price could not be read.
            return if (maxPrice != null && minPrice != null && maxPrice == minPrice) formattedMinPrice!! else if(fallbackPrice != null) fallbackPrice!! else ""
        }
    }
}
