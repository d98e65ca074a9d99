/*
 * Loads the reservation cart through a view model and publishes three things into shared state:
 * the raw response, a summary of product and variant data, and item counts. fetchCart is the entry
 * point. On success it stores the response and then calls buildCartSummary, which flattens the
 * waitlisted and then the reserved entries into three parallel lists. The counts live in companion
 * fields, which are shared process-wide. selectHanger separately picks one of two views.
 */
package app.reservation

import android.app.Activity
import android.view.View
import app.splash.ReservationViewModel
import app.support.AppUtils
import com.vajro.model.ApiConstants
import app.reservation.model.CartResponse
import app.cart.CartSummary

class CartReservation {
    companion object
    {
       // Combined count of waitlisted and reserved items, kept as text
       var itemCountText: String = ""
       // Updated only after a response parses fully, so a failed parse leaves the previous count
       // in place.
       var reservationCount: Int=0
       private var waitlistCount: Int=0
        // These URLs are built once from the reservation base URL when the companion first loads.
        val checkoutUrl: String=ApiConstants.RESERVATION_BASE_URL + "/api/v1/mobile/checkout"
        val claimVariantUrl: String =ApiConstants.RESERVATION_BASE_URL + "/api/v1/mobile/claim/variant"
        val cartUrl: String = ApiConstants.RESERVATION_BASE_URL + "/api/v1/mobile/dashboard/cart"
        val removeUrl: String = ApiConstants.RESERVATION_BASE_URL + "/api/v1/mobile/remove/"

        fun selectHanger(
            cartHanger: View,
            reservationHanger: View,
            isReservationEnable: Boolean
        ): View {
            // The reservation view is chosen only when both the global flag and the caller's flag
            // are true.
            return if (ApiConstants.common_reservation_enable && isReservationEnable) {
                reservationHanger
            } else cartHanger
        }

        fun fetchCart(reservationViewModel: ReservationViewModel, activity: Activity) {
            reservationViewModel.requestCart(
                url = cartUrl,
                onSuccess = { response ->
                    run {
                        // The raw response is published before the summary is built, so
                        // cartResponse updates even when summary building later fails.
                        reservationViewModel.cartResponse.value = response
                        buildCartSummary(response, reservationViewModel)
                    }
                },
                onError = { error ->
                    run {
                        // The error text is shown on the caller's screen, then the error flag is
                        // raised.
                        AppUtils.showSingleButtonDialog(activity, error.message.toString(), "ok", {})
                        reservationViewModel.cartError.value = true
                    }
                }
            )
        }

        private fun buildCartSummary(
            response: CartResponse,
            reservationViewModel: ReservationViewModel
        ) {
            try {
                // The lists are parallel: index i in each list describes the same line item.
                val summary = CartSummary(ArrayList(), ArrayList(), ArrayList())
                val waitlisted = response.data?.waitlisted
                val reserved = response.data?.reserved

                // A null waitlisted or reserved list, or a null product field, throws here and
                // lands in the catch, so no summary or counts are published for that response and
                // the error flag is raised instead.
                waitlisted!!.let {
                    // Waitlisted entries are added first, so with 2 waitlisted and 1 reserved,
                    // index 2 holds the reserved item.
                    if (it.size > 0) {
                        for (i in 0 until it.size) {
                            summary.productId.add(it[i].productDetail?.productId!!)
                            summary.variantId.add(it[i].productDetail!!.variantId!!)
                            summary.variantTitle.add(it[i].productDetail!!.variantTitle!!)
                        }

                    }
                }
                reserved.let {
                    if (it!!.size > 0) {
                        for (i in 0 until it.size) {
                            summary.productId.add(it[i].productDetail?.productId!!)
                            summary.variantId.add(it[i].productDetail!!.variantId!!)
                            summary.variantTitle.add(it[i].productDetail!!.variantTitle!!)
                        }

                    }
                }
                waitlisted?.let { waitlistCount = it.size }
                reserved?.let { reservationCount = it.size }
                // For example, 2 waitlisted and 3 reserved give "5".
                itemCountText = (waitlistCount + reservationCount).toString()
                reservationViewModel.cartSummary.value = summary
            } catch (e: Exception) {
                // The summary and counts keep the values from the last successful response.
                e.printStackTrace()
                reservationViewModel.cartError.value = true
            }
        }
    }
}
