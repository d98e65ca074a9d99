/*
 * A waitlisted product with its reservation id; either may be null.
 */
package app.reservation.model

data class WaitlistItem(
    val productDetail: ProductDetail?,
    val reservationId: String?
)
