package app.reservation.model

/**
 * A reserved (or expired) item; the end time is ISO text such as 2026-12-13T10:00:00.000Z.
 */
data class ReservedItem(
    val productDetail: ProductDetail?,
    val reservationId: String?,
    val liveOrWalldropId: String?,
    val reservationEndTime: String?
)
