package app.reservation.model

/**
 * The reservation server's cart: the customer's reserved, waitlisted and expired items.
 */
data class CartResponse(val data: Data?) {
    /**
     * Any of the three lists is null when the server leaves it out.
     */
    data class Data(
        val reserved: List<ReservedItem>?,
        val waitlisted: List<WaitlistItem>?,
        val expired: List<ReservedItem>?
    )
}
