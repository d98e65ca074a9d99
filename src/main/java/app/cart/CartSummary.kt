package app.cart

/**
 * Parallel lists: index i of each describes the same held item.
 */
data class CartSummary(
    val productId: ArrayList<String>,
    val variantId: ArrayList<String>,
    val variantTitle: ArrayList<String>
)
