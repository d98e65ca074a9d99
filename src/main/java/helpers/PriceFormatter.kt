/*
 * format only forwards, so both currency methods share one path.
 */
package helpers

import com.vajro.model.ApiConstants
import java.text.NumberFormat
import java.util.Currency

/**
 * Prices in the store's currency (ApiConstants.isoCurrencyCode), discounts as whole percents.
 */
object PriceFormatter {
    /**
     * Uses the default locale's currency format; a null price prints as 0.
     */
    fun getFormattedCurrency(price: Float?): String {
        val format = NumberFormat.getCurrencyInstance()
        // A null code keeps the locale's currency, and an unknown code makes getInstance throw
        // IllegalArgumentException.
        ApiConstants.isoCurrencyCode?.let { format.currency = Currency.getInstance(it) }
        return format.format(price ?: 0F)
    }

    /**
     * Rounds up: 12.1 gives "13% OFF".
     */
    fun getFormattedDiscount(discount: Float): String? = "${Math.ceil(discount.toDouble()).toInt()}% OFF"

    fun format(price: Float?) = getFormattedCurrency(price)
}
