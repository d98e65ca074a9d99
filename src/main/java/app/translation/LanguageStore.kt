/*
 * Each function returns its key as a constant string; none reads stored language data or returns
 * translated text.
 */
package app.translation

/**
 * Translation keys of the reservation texts.
 */
object LanguageStore {
    fun getAddKey() = "reservation_add"
    fun getRemoveKey() = "reservation_remove"
    fun getAddedAlertKey() = "reservation_added_alert"
    fun getRemovedAlertKey() = "reservation_removed_alert"
    fun getRemoveAlertKey() = "reservation_remove_alert"
    fun getExpiredKey() = "reservation_expired"
    fun reservationAddedToCartKey() = "reservation_added_to_cart"
}
