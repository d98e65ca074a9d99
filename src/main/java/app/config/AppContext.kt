/*
 * Groups customer, config, cart items, colours and coupons; only customer and coupons are
 * nullable.
 */
package app.config

data class AppContext(
    var customer: Customer?,
    var appConfig: AppConfig,
    var cartLineItems: CartLineItems,
    var app_colors: AppColors,
    var couponCodes: List<CouponCode>?
)
