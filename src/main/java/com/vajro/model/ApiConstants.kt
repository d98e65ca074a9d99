package com.vajro.model

/**
 * Settings read by the network code; like AppConstants, every value can be set at run time.
 */
object ApiConstants {
    /**
     * Both URLs point at the local machine until they are set.
     */
    var RESERVATION_BASE_URL = "http://localhost:8080"
    var common_reservation_enable = false
    var contactForPriceTag = ""
    var developerModeEnabled = false
    var hideDefaultVariantEnabled = false
    var sessionId = ""
    var publicKey = ""
    var renberixUrl = "http://localhost:8080/renberix/events"
    /**
     * Nullable, unlike the other settings here, so readers must handle null.
     */
    var isoCurrencyCode: String? = "USD"
    var eventBeginCheckout = "begin_checkout"
}
