/*
 * Body that ReservationViewModel.addToCart posts alongside the customer header.
 */
package app.reservation.request

data class AddToCartRequest(
    val platformDetails: String,
    val userEmail: String,
    val productDetails: ProductPayload,
    val source: String
)
