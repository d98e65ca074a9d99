package cart

import android.content.Context
import com.vajro.model.CartProduct

/**
 * What may go into the cart: only a product in stock is added.
 */
object CartRules {

    /** Adds the product unless it is out of stock; true when it was added. */
    fun addToCart(product: CartProduct, cart: MutableList<CartProduct>, context: Context): Boolean {
        // A null available quantity counts as zero, so that product is refused as well.
        if ((product.availableQuantity ?: 0) <= 0) return false
        // Duplicates are not merged: adding the same product twice makes a second line.
        cart.add(product)
        return true
    }

    /** True when the current cart holds this product with the same option. */
    fun isInCart(product: CartProduct): Boolean =
        CartManager.getCart().any { it.productID == product.productID && it.optionString == product.optionString }
}
