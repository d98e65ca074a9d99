package com.vajro.model

/**
 * A placed order: its items and amounts; finalOrderId stays empty until the order is paid.
 */
class Order {
    var orderedItems: List<CartProduct> = emptyList()
    var totalPrice: Float? = null
    var tax: Float? = null
    var shippingRate: Float? = null
    var orderDiscountCode: String? = null
    /**
     * Empty, never null, until a paid order sets it.
     */
    var finalOrderId: String = ""
}
