/*
 * Gives each view id used by the dialogs, reservation rows and toast a name, taken from the
 * generated R.id values. Callers reach these ids through this object rather than through R
 * directly. The values are plain vals fixed when the object is first used. @IdRes lets lint check
 * that each one is passed where a view id is expected.
 */
package app.ui.attrs

import androidx.annotation.IdRes
import com.teesmeboutique.R

/**
 * The ids of the views that the dialogs, the reservation rows and the toast look up.
 */
object ViewIds {
    @IdRes val headingContainerItemValue = R.id.heading_container_item_value
    @IdRes val messageContainerItemValue = R.id.message_container_item_value
    @IdRes val tryAgainItemValue = R.id.try_again_item_value
    @IdRes val tryAgainAreaId = R.id.try_again_area
    @IdRes val alertTitleTextId = R.id.alert_title_text
    @IdRes val alertTextId = R.id.alert_text
    @IdRes val alertOkButtonId = R.id.alert_ok_button
    @IdRes val alertNotOkButtonId = R.id.alert_not_ok_button
    @IdRes val productImage = R.id.product_image
    @IdRes val productTitle = R.id.product_title
    @IdRes val sellingPrice = R.id.selling_price
    @IdRes val retailPrice = R.id.retail_price
    @IdRes val variantTitle = R.id.variant_title
    @IdRes val reservationTime = R.id.reservation_time
    @IdRes val checkBox = R.id.check_box
    @IdRes val timer = R.id.timer
    @IdRes val expiredLayout = R.id.expired_layout
    @IdRes val waitlistLayout = R.id.waitlist_layout
    @IdRes val removeButton = R.id.remove_button
    @IdRes val addButton = R.id.add_button
    @IdRes val divider = R.id.divider
    @IdRes val toastText = R.id.toast_text
    @IdRes val toastAnimation = R.id.toast_animation
}
