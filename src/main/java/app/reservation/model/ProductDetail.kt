package app.reservation.model

/**
 * The product of a reservation, as the reservation server gives and takes it.
 */
data class ProductDetail(
    val productId: String?,
    val image: String?,
    val productTitle: String?,
    val sku: String?,
    val sellingPrice: String?,
    val retailPrice: String?,
    val quantity: String?,
    val variantId: String?,
    val variantTitle: String?,
    val campaignId: String?
)
