/*
 * Keeps process-wide session values (customer, cart, auth token) in mutable companion properties
 * that any caller may overwrite, plus fixed asset paths, storage keys, offer names, a toast
 * duration and collection identifiers.
 */
package app.support

/**
 * Mutable session values kept in memory.
 */
class AppSession {
    companion object {
        var customerId: String? = null
        var cartId: String? = null
        var authToken: String? = null

        val assets = Assets
    }

    /**
     * Paths of the app's assets.
     */
    object Assets {
        val fontPath = "fonts/DejaVuSans.ttf"
    }

    object StorageKeys {
        val COUNTRY_LIST_KEY = "country_list"
        val FROM_ON_BOARDING_KEY = "fromOnBoarding"
    }

    object ToastDelay {
        /**
         * A var, so a change here holds for every later reader.
         */
        var TOAST_DURATION: Long = 3000
    }

    object OfferNames {
        val BIRTHDAY_GIFT_KEY = "birthday_gift"
        val REFER_A_FRIEND_TITLE = "Refer a Friend"
    }

    enum class CollectionType(val identifier: String) {
        COLLECTIONS("collections"),
        PRODUCTS("products"),
        REWARD("reward")
    }
}
