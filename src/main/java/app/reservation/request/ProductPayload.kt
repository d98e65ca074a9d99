package app.reservation.request

/**
 * The product sent with an add-to-cart request: the same fields as a reservation's product.
 */
typealias ProductPayload = app.reservation.model.ProductDetail
