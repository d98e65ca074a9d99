package cart

import com.vajro.model.CartProduct

/**
 * Holds the current cart.
 */
object CartManager {
    /**
     * One list for the whole process. getCart hands out this list itself, so whatever callers
     * change is the cart.
     */
    private val cart = ArrayList<CartProduct>()

    fun getCart(): MutableList<CartProduct> = cart
}
