/*
 * Fills a RecyclerView with one of three lists from a cart response: reserved, waitlisted or
 * expired items, chosen by adapterUiState 0, 1 or 2. Every row shows the product image, title,
 * selling price, a struck-through retail price when it is higher, and the variant title. Reserved
 * rows also run a per-second countdown to their end time and offer add-to-cart. Reserved and
 * waitlisted rows offer removal after a yes/no prompt. Each network call goes through
 * ReservationViewModel after a blocking progress dialog opens, and showDialog closes that dialog
 * before showing the outcome; successful calls then refetch the cart through
 * CartReservation.fetchCart.
 */
package app.reservation.adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.PriceFormatter
import app.common.TranslationHelper
import app.reservation.CartReservation
import app.reservation.model.CartResponse
import app.reservation.model.ReservedItem
import app.reservation.model.WaitlistItem
import app.reservation.request.AddToCartRequest
import app.reservation.request.ProductPayload
import app.splash.ReservationViewModel
import app.support.AppUtils
import app.translation.AlertTranslationKeys
import app.translation.LanguageStore
import app.ui.attrs.ViewIds
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.model.CurrentUserProvider
import com.vajro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkAudienceLiveVideoFragment
import com.vajro.robin.kotlin.customWidget.CustomMaterialButton
import com.vajro.robin.kotlin.customWidget.CustomTextView
import com.vajro.widget.other.FontTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * adapterUiState picks which list of blynkReservationResponse is counted and bound. That response
 * is the only data source for rows, and nothing in this class replaces it, so new cart data
 * reaches the screen only if a new adapter is created with it.
 */
class CartHoldTabAdapter(
    private var mActivity: Activity,
    private var mContext: Context,
        private var adapterUiState:Int,
        private var blynkReservationResponse: CartResponse,
    private var reservationViewModel: ReservationViewModel,

    ) :
    RecyclerView.Adapter<CartHoldTabAdapter.ReservationViewHolder>() {
    /**
     * Holds the most recent loading dialog. Each showProgressDialog call replaces it, and
     * showDialog dismisses whichever one is held, so the progress dialog must be opened before a
     * request whose callbacks end in showDialog.
     */
    private var progressDialog: AlertDialog?=null
    /**
     * Epoch seconds shared by every row's countdown. Each tick writes both fields and reads them
     * with no suspension in between, and all ticks run on the main thread, so rows never see each
     * other's values.
     */
    private var endTime:Long = 0
    private var currentTime :Long= 0
    /**
     * Reloaded from the response at the start of every addToCart call, so it always matches the
     * list the tapped row was bound from.
     */
    private var reservedList: List<ReservedItem>? = null
    /**
     * Checked at the start of every countdown tick. When it is false, the pending tick returns
     * without rescheduling, so each running countdown stops after at most one more second.
     */
    private var enabled: Boolean=true
    /**
     * Overwritten by every tick of every row, so it only ever refers to the newest countdown
     * coroutine.
     */
    private var countDownJob: Job? = null

    /**
     * Looks up all row views once, when the holder is built from the blynk_cart_hold_tabs layout,
     * so that layout must contain every ViewIds entry used here. The getters give the bind methods
     * access to the private views.
     */
    class ReservationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productImage: AppCompatImageView = itemView.findViewById(ViewIds.productImage)
        private val titleView: CustomTextView = itemView.findViewById(ViewIds.productTitle)
        private val sellingPriceView: CustomTextView = itemView.findViewById(ViewIds.sellingPrice)
        private val retailPriceView: CustomTextView = itemView.findViewById(ViewIds.retailPrice)
        private var variantView: CustomTextView = itemView.findViewById(ViewIds.variantTitle)
        private var statusView: CustomTextView = itemView.findViewById(ViewIds.reservationTime)
        private var checkBox: CheckBox = itemView.findViewById(ViewIds.checkBox)
        private var timerView: CustomTextView = itemView.findViewById(ViewIds.timer)
        private var expiredLayout: LinearLayoutCompat = itemView.findViewById(ViewIds.expiredLayout)
        private var waitlistLayout: RelativeLayout = itemView.findViewById(ViewIds.waitlistLayout)
        private var removeButton: CustomMaterialButton = itemView.findViewById(ViewIds.removeButton)
        private var addButton: CustomMaterialButton = itemView.findViewById(ViewIds.addButton)
        private var divider: View = itemView.findViewById(ViewIds.divider)

        fun getAddButton(): CustomMaterialButton {
            return addButton
        }

        fun getRemoveButton(): CustomMaterialButton {
            return removeButton
        }

        fun getCheckBox(): CheckBox {
            return checkBox
        }
        fun getProductImage(): AppCompatImageView{
            return productImage
        }
        fun getExpiredLayout(): LinearLayoutCompat{
            return expiredLayout
        }
        fun getWaitlistLayout(): RelativeLayout{
            return waitlistLayout
        }
        fun getTimerView(): CustomTextView{
            return timerView
        }
        fun getTitleView(): CustomTextView{
            return titleView
        }
        fun getSellingPriceView(): CustomTextView{
            return sellingPriceView
        }
        fun getVariantView(): CustomTextView{
            return variantView
        }
        fun getRetailPriceView(): CustomTextView{
            return retailPriceView
        }
        fun getStatusView(): CustomTextView{
            return statusView
        }

        fun getDivider(): View{
            return divider
        }
    }

    /**
     * Two-digit fields, with the hour part dropped when it is zero. For example, (0, 5, 7) gives
     * "05m : 07s" and (1, 2, 3) gives "01h : 02m : 03s". String.format uses the default locale for
     * the digits.
     */
    class TimeParts(private val hours: Int, private val minutes: Int, private val seconds: Int) {
        override fun toString(): String {
            return if (hours == 0) {
                String.format("%02dm : %02ds", minutes, seconds)
            } else {
                String.format("%02dh : %02dm : %02ds", hours, minutes, seconds)
            }
        }
    }

    /**
     * Passing false halts countdowns at their next tick. Passing true again does not restart them;
     * a new countdown only starts when a reserved row is bound again.
     */
    fun setEnabledState(value:Boolean){
        this.enabled=value
    }

    fun isEnabled(): Boolean{
        return enabled
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * All three states use the same row layout; the bind methods show or hide its parts per state.
     * The view is inflated against parent for layout params but not attached, as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.blynk_cart_hold_tabs, parent, false)
        return ReservationViewHolder(view)
    }
    override fun onBindViewHolder(holder: ReservationViewHolder, position: Int) {
        // Marks this holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false)

        // Button labels are translated on every bind, with the bundled string resource as the
        // fallback when no translation exists.
        holder.getAddButton().text = TranslationHelper.fetchTranslation(
            LanguageStore.getAddKey(),
            mContext.getString(R.string.blynk_btn_reservation_add)
        )
        holder.getRemoveButton().text = TranslationHelper.fetchTranslation(
            LanguageStore.getRemoveKey(),
            mContext.getString(R.string.blynk_btn_reservation_remove)
        )

        // addToCart reads the reserved list, so the listener is set on reserved rows only.
        if (adapterUiState == 0) holder.getAddButton().setOnClickListener{
            // The progress dialog opens first, because every result path in addToCart ends in
            // showDialog, which dismisses it. The position used is the one captured when this row
            // was bound.
            showProgressDialog(mContext)
            addToCart(position)
        }
        // Any other state value binds nothing, and getItemCount reports zero rows for it.
        when (adapterUiState) {
            // Reserved
            0 -> {
                bindReservedItem(holder, position)
            }
            // Waitlisted
            1 -> {
                bindWaitlistedItem(holder, position)
            }
            // Expired
            2 -> {
                bindExpiredItem(holder, position)
            }
        }
    }

    /**
     * The delete URL is removeUrl followed by the reservation id. A failure shows the server
     * message. A success runs onRemoveReservedFromAdapter, which refetches the cart and shows the
     * removed alert.
     */
    private fun removeReservedItem(item: ReservedItem) {
        try {
            // A null reservationId throws here; the catch closes the progress dialog opened by the
            // confirm and shows the error.
            val url = CartReservation.removeUrl+item.reservationId!!
            reservationViewModel.removeReservation(
                url = url,
                onFailure = { response ->
                    showDialog(response.message!!)
                },
                onSuccess = {
                    onRemoveReservedFromAdapter(item)
                }
            )
        }catch (e: Exception){
            e.printStackTrace()
            showDialog(e.toString())
        }


    }
    /**
     * Builds an add-to-cart request from the reserved row at position and posts it. Any exception
     * before the request, such as a null list, a missing row or a null liveOrWalldropId, lands in
     * the catch.
     */
    private fun addToCart(position: Int) {
        try {
            reservedList = blynkReservationResponse.data?.reserved
            // Read and null-checked even when the fragment's campaign-or-live id is used as the
            // source instead, so a null value aborts the add either way.
            val liveOrWalldropId = reservedList!![position].liveOrWalldropId!!
            // The source is the fragment's campaign-or-live id when that id is non-empty;
            // otherwise it is the item's own liveOrWalldropId.
            val campaignOrLive = if(BlynkAudienceLiveVideoFragment.getCampaignOrLiveId().isNotEmpty())
                BlynkAudienceLiveVideoFragment.getCampaignOrLiveId() else liveOrWalldropId
            // Copies every product field from the item's productDetail. A null productDetail
            // leaves all of them null instead of failing.
            val productPayload = ProductPayload(
                productId = reservedList!![position].productDetail?.productId,
                image = reservedList!![position].productDetail?.image,
                productTitle = reservedList!![position].productDetail?.productTitle,
                sku = reservedList!![position].productDetail?.sku,
                sellingPrice = reservedList!![position].productDetail?.sellingPrice,
                retailPrice = reservedList!![position].productDetail?.retailPrice,
                quantity = reservedList!![position].productDetail?.quantity,
                variantId = reservedList!![position].productDetail?.variantId,
                variantTitle = reservedList!![position].productDetail?.variantTitle,
                campaignId = reservedList!![position].productDetail?.campaignId
            )

            // Identifies the app by AppConstants.APP_ID and the shopper by the current user's
            // email.
            val addToCartRequest = AddToCartRequest(
                platformDetails = AppConstants.APP_ID,
                userEmail = CurrentUserProvider.getCurrentUser().email,
                productDetails = productPayload,
                source = campaignOrLive
            )
            val url = CartReservation.cartUrl
            reservationViewModel.addToCart(url, addToCartRequest, {

                // This coroutine runs in its own scope, so neither countDownJob nor
                // setEnabledState affects it. The progress dialog stays up during the 2000 ms wait
                // and the cart refetch, and is closed only by the added alert.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(2000)
                    CartReservation.fetchCart(reservationViewModel, mActivity)
                    showDialog(
                        TranslationHelper.fetchTranslation(LanguageStore.getAddedAlertKey(),
                            mContext.getString(R.string.blynk_str_reservation_product_added_alert))
                    )
                }
            }, {
                // A failure shows the response message as text; a null message shows as "null".
                showDialog(it.message.toString())
            })
        }catch (e: Exception){
            e.printStackTrace()
            // Closes the progress dialog shown by the tap and tells why nothing was added.
            showDialog(e.toString())
        }


    }

    /**
     * Builds the loading popup from a layout with a translated label and stores it for showDialog
     * to dismiss. It cannot be cancelled, so it stays up until showDialog runs. Any exception is
     * only logged, which leaves the previous dialog in progressDialog.
     */
    private fun showProgressDialog(context: Context){
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.template_progress_popup, null, false)

            val loadingTv = dialogView.findViewById<FontTextView>(R.id.loading_textview)

            loadingTv.text = TranslationHelper.fetchTranslation(AlertTranslationKeys.getLoadingKey(),
                context.getString(R.string.loading_details_text)
            )

            val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
            alertDialogBuilder.setView(dialogView)
            alertDialogBuilder.setCancelable(false)
            progressDialog = alertDialogBuilder.create()
            progressDialog!!.show()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        // The row count is the size of the list for the current state. data and that list must be
        // non-null, or the !! throws.
        return when(adapterUiState){
            0-> blynkReservationResponse.data!!.reserved!!.size
            1-> blynkReservationResponse.data!!.waitlisted!!.size
            2-> blynkReservationResponse.data!!.expired!!.size
            else -> 0
        }

    }

    /**
     * After the server removes a waitlisted item, takes its product id, variant id and variant
     * title out of the live video fragment's product items, then refetches the cart and shows the
     * removed alert, which also closes the progress dialog. productDetail and all three fields
     * must be non-null.
     */
    private fun onRemoveWaitlistedFromAdapter(item: WaitlistItem) {
         BlynkAudienceLiveVideoFragment.getProductItems().productId.remove(item.productDetail!!.productId!!)
         BlynkAudienceLiveVideoFragment.getProductItems().variantId.remove(item.productDetail!!.variantId!!)
         BlynkAudienceLiveVideoFragment.getProductItems().variantTitle.remove(item.productDetail!!.variantTitle!!)
         CartReservation.fetchCart(reservationViewModel, mActivity)
         showDialog(TranslationHelper.fetchTranslation(LanguageStore.getRemovedAlertKey(),
             mContext.getString(R.string.blynk_str_reservation_product_removed_alert)))
    }

    /**
     * Mirrors removeReservedItem for waitlisted rows. The reservation id is appended as it is, and
     * an exception is only logged, with no dialog shown.
     */
    private fun removeWaitlistedItem(item: WaitlistItem) {

        try {

            val url = CartReservation.removeUrl+item.reservationId
            reservationViewModel.removeReservation(
                url = url,
                onFailure = { response ->

                    showDialog(response.message!!)
                },
                onSuccess = {
                    onRemoveWaitlistedFromAdapter(item)
                }
            )
        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    /**
     * Same steps as the waitlisted version, for a reserved item. The adapter's own response object
     * is left unchanged; the refreshed cart comes from fetchCart.
     */
    private fun onRemoveReservedFromAdapter(item: ReservedItem) {
        BlynkAudienceLiveVideoFragment.getProductItems().productId.remove(item.productDetail!!.productId!!)
        BlynkAudienceLiveVideoFragment.getProductItems().variantId.remove(item.productDetail!!.variantId!!)
        BlynkAudienceLiveVideoFragment.getProductItems().variantTitle.remove(item.productDetail!!.variantTitle!!)
        CartReservation.fetchCart(reservationViewModel, mActivity)
        showDialog(TranslationHelper.fetchTranslation(LanguageStore.getRemovedAlertKey(),
            mContext.getString(R.string.blynk_str_reservation_product_removed_alert)))
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For example, 3725 gives 1 h, (3725 %
     * 3600) / 60 = 2 m and 125 % 60 = 5 s. Hours have no upper limit, so 90000 s gives 25 h.
     */
    private fun splitDuration(timeInSeconds: Long): TimeParts {
        val hours = timeInSeconds / 3600
        val minutes = (timeInSeconds % 3600) / 60
        val seconds = (timeInSeconds % 3600) % 60

        return TimeParts(
            hours = hours.toInt(),
            minutes = minutes.toInt(),
            seconds = seconds.toInt()
        )
    }

    /**
     * Closes any open progress dialog, then shows a one-button message with a translated OK label.
     * mContext must be an Activity; if the cast fails, the exception is logged after the progress
     * dialog has already closed, and no message appears.
     */
    private fun showDialog(message: String){
        try {
            progressDialog?.dismiss()
            AppUtils.showSingleButtonDialog(
                activity = mContext as Activity,
                message = message,
                positiveBtnText = TranslationHelper.fetchTranslation(
                    AlertTranslationKeys.getOkKey(),
                    mContext.getString(R.string.ok_button_title)
                ),
                onPositiveButton = { }
            )
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Choosing yes opens the progress dialog and then removes list[position], using the list and
     * position captured when the row was bound. Choosing no does nothing.
     */
    private fun onRemoveReservedConfirm(
        list: List<ReservedItem>,
        position: Int,
        view: View
    ) {
        AppUtils.showTwoButtonDialog(
            activity = mActivity,
            message = TranslationHelper.fetchTranslation(LanguageStore.getRemoveAlertKey(),
                mContext.getString(R.string.blynk_str_reservation_product_want_remove_alert)),
            positiveBtnText = TranslationHelper.fetchTranslation(AlertTranslationKeys.getYesKey(),
                mContext.getString(R.string.alert_positive_yes)),
            negativeBtnText = TranslationHelper.fetchTranslation(AlertTranslationKeys.getNoKey(),
                mContext.getString(R.string.alert_negtive_no)),
            onPositiveButton = {
                showProgressDialog(mContext)
                removeReservedItem(list[position]) },
            onNegativeButton = { }
        )
    }

    /**
     * Same prompt and flow as the reserved version, ending in removeWaitlistedItem.
     */
    private fun onRemoveWaitlistedConfirm(
        list: List<WaitlistItem>,
        position: Int,
        view: View
    ) {
        AppUtils.showTwoButtonDialog(
            activity = mActivity,
            message = TranslationHelper.fetchTranslation(LanguageStore.getRemoveAlertKey(),
                mContext.getString(R.string.blynk_str_reservation_product_want_remove_alert)),
            positiveBtnText = TranslationHelper.fetchTranslation(AlertTranslationKeys.getYesKey(),
                mContext.getString(R.string.alert_positive_yes)),
            negativeBtnText = TranslationHelper.fetchTranslation(AlertTranslationKeys.getNoKey(),
                mContext.getString(R.string.alert_negtive_no)),
            onPositiveButton = {
                showProgressDialog(mContext)
                removeWaitlistedItem(list[position])},
            onNegativeButton = { }
        )
    }


    /**
     * Any exception, such as a bad color string, a null image or a price that cannot be parsed,
     * stops binding at that step, and the rest of the row keeps its layout defaults.
     */
    private fun bindReservedItem(
        holder: ReservationViewHolder,
        position: Int
    ) {
        try {
            // The timer badge takes the toolbar colors. Color.parseColor throws for a string it
            // cannot parse.
            holder.getTimerView().setBackgroundTintList(
                ColorStateList.valueOf(
                    Color.parseColor(AppConstants.TOOLBAR_COLOR)
                )
            )
            holder.getTimerView().setTextColor(
                ColorStateList.valueOf(
                    Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR)
                )
            )
            // Reserved rows show the timer and hide the checkbox and the divider.
            holder.getTimerView().visibility = View.VISIBLE
            holder.getCheckBox().visibility = View.GONE
            holder.getDivider().visibility = View.GONE
            val reserved = blynkReservationResponse.data?.reserved!!

            AppUtils.loadRoundedImage(holder.getProductImage(), reserved[position].productDetail?.image!!, mContext)
            holder.getTitleView().text = reserved[position].productDetail?.productTitle


            // toFloat throws NumberFormatException on text that is not a number, which aborts the
            // rest of the bind.
            holder.getSellingPriceView().text = PriceFormatter.format(reserved[position].productDetail?.sellingPrice?.toFloat())

            // The retail price appears, struck through, only when it is non-empty and above the
            // selling price. For example, retail 20 and selling 15 shows a struck 20, while retail
            // 15 and selling 15 hides it.
            if (reserved[position].productDetail?.retailPrice!!.isNotEmpty()
                &&
                reserved[position].productDetail?.retailPrice?.toFloat()!! > reserved[position].productDetail?.sellingPrice?.toFloat()!!
            ) {
                holder.getRetailPriceView().paintFlags = holder.getRetailPriceView().paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.getRetailPriceView().text = PriceFormatter.format(reserved[position].productDetail?.retailPrice?.toFloat())
                holder.getRetailPriceView().visibility = View.VISIBLE
            } else {
                holder.getRetailPriceView().visibility = View.GONE
            }
            var variantTitle = reserved[position].productDetail?.variantTitle!!

            // Any title that contains "Default Title" is cleared. For example, "Default Title"
            // hides the variant line, while "Red / M" shows it.
            if (variantTitle.contains("Default Title")) variantTitle = ""
            if (variantTitle.isNotBlank()) {
                holder.getVariantView().visibility = View.VISIBLE
                holder.getVariantView().text = variantTitle
            } else holder.getVariantView().visibility = View.GONE

            // The end time is parsed to epoch seconds, turned into a string and passed to
            // formatTimestamp for display.
            holder.getStatusView().text = AppUtils
                .formatTimestamp(AppUtils.parseEpochSeconds(reserved[position].reservationEndTime!!).toString(), mContext)

            // Every bind of a reserved row starts its own countdown chain.
            runCountDown(blynkReservationResponse, position, holder)

            // The listener captures this bind's list and position, so the removal targets the item
            // shown when the row was bound.
            holder.getRemoveButton().setOnClickListener {
                onRemoveReservedConfirm(reserved, position, it)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }


    // Shows the time left on the reservation, refreshing every second until it ends
    private fun runCountDown(
        displayCartResponse: CartResponse,
        position: Int,
        holder: ReservationViewHolder
    ) {
        // Each tick launches a fresh coroutine on the main thread, stored in countDownJob. The
        // tick parses the end time from the response again, compares it with the current time, and
        // either ends the chain or waits one second and calls itself. Cancelling an earlier job
        // therefore does not stop later ticks; clearing enabled does.
        val reserved = displayCartResponse.data?.reserved!!
        countDownJob = CoroutineScope(Dispatchers.Main).launch{
            if (!this@CartHoldTabAdapter.enabled)  return@launch
            this@CartHoldTabAdapter.endTime = reserved[position].reservationEndTime?.let { AppUtils.parseEpochSeconds(it) }!!
            this@CartHoldTabAdapter.currentTime = AppUtils.getCurrentEpochSeconds()
            try {
                     // When the end time is at or before now, the timer shows the translated
                     // expired label, the expired layout is hidden, and no further tick is
                     // scheduled.
                     if (this@CartHoldTabAdapter.endTime <= this@CartHoldTabAdapter.currentTime) {
                         holder.getTimerView().text =
                             TranslationHelper.fetchTranslation(LanguageStore.getExpiredKey(), mContext.getString(
                                 R.string.blynk_label_reservation_expired
                             ))
                         holder.getExpiredLayout().visibility = View.GONE
                     }else {
                         // For example, an end time 125 seconds away shows "02m : 05s left", and
                         // the next tick one second later shows "02m : 04s left".
                         val remainingTime =
                             this@CartHoldTabAdapter.endTime - this@CartHoldTabAdapter.currentTime
                         holder.getTimerView().text =
                             splitDuration(remainingTime).toString() + " left"
                         delay(1000)
                     runCountDown(displayCartResponse, position, holder)
                     }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

    }

    /**
     * Waitlisted rows show the expired layout and hide the waitlist layout, timer, checkbox and
     * divider. No status time or countdown is set for them.
     */
    private fun bindWaitlistedItem(
        holder: ReservationViewHolder,
        position: Int
    ) {
        try {
            holder.getExpiredLayout().visibility = View.VISIBLE
            holder.getWaitlistLayout().visibility = View.GONE
            holder.getTimerView().visibility = View.GONE
            holder.getCheckBox().visibility = View.GONE
            holder.getDivider().visibility = View.GONE

            // The divider stays hidden on every waitlisted row, including the last, because the
            // line above already hid it.
            val waitlisted = blynkReservationResponse.data?.waitlisted!!
            if(position == (waitlisted.size - 1)){
                holder.getDivider().visibility = View.GONE
            }

            AppUtils.loadRoundedImage(holder.getProductImage(), waitlisted[position].productDetail?.image!!, mContext)
            holder.getTitleView().text = waitlisted[position].productDetail?.productTitle


            holder.getSellingPriceView().text = PriceFormatter.format(waitlisted[position].productDetail?.sellingPrice?.toFloat())

            if (waitlisted[position].productDetail?.retailPrice!!.isNotEmpty()
                &&
                waitlisted[position].productDetail?.retailPrice?.toFloat()!! > waitlisted[position].productDetail?.sellingPrice?.toFloat()!!
            ) {
                holder.getRetailPriceView().paintFlags = holder.getRetailPriceView().paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.getRetailPriceView().text = PriceFormatter.format(waitlisted[position].productDetail?.retailPrice?.toFloat())
                holder.getRetailPriceView().visibility = View.VISIBLE
            } else {
                holder.getRetailPriceView().visibility = View.GONE
            }
            var variantTitle = waitlisted[position].productDetail?.variantTitle!!

            if (variantTitle.contains("Default Title")) variantTitle = ""
            if (variantTitle.isNotBlank()) {
                holder.getVariantView().visibility = View.VISIBLE
                holder.getVariantView().text = variantTitle
            } else holder.getVariantView().visibility = View.GONE

            holder.getRemoveButton().setOnClickListener {
                onRemoveWaitlistedConfirm(waitlisted, position, it)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    /**
     * Expired rows hide the expired layout, checkbox and timer. They show a divider between rows
     * and the end time in the status line, but have no remove or add action bound here.
     */
    private fun bindExpiredItem(
        holder: ReservationViewHolder,
        position: Int
    ) {
        try {
            holder.getExpiredLayout().visibility = View.GONE
            holder.getCheckBox().visibility = View.GONE
            holder.getTimerView().visibility = View.GONE
            holder.getDivider().visibility = View.VISIBLE

            val expired = blynkReservationResponse.data?.expired!!
            // The last row has no divider. For example, with three items, the row at position 2
            // hides it.
            if(position == (expired.size - 1)){
                holder.getDivider().visibility = View.GONE
            }
            AppUtils.loadRoundedImage(holder.getProductImage(), expired[position].productDetail?.image!!, mContext)

            holder.getTitleView().text = expired[position].productDetail?.productTitle


            holder.getSellingPriceView().text = PriceFormatter.format(expired[position].productDetail?.sellingPrice?.toFloat())

            if (expired[position].productDetail?.retailPrice!!.isNotEmpty()
                &&
                expired[position].productDetail?.retailPrice?.toFloat()!! > expired[position].productDetail?.sellingPrice?.toFloat()!!
            ) {

                holder.getRetailPriceView().paintFlags = holder.getRetailPriceView().paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.getRetailPriceView().text = PriceFormatter.format(expired[position].productDetail?.retailPrice?.toFloat() )
                holder.getRetailPriceView().visibility = View.VISIBLE
            } else {
                holder.getRetailPriceView().visibility = View.GONE
            }
            var variantTitle = expired[position].productDetail?.variantTitle!!

            if (variantTitle.contains("Default Title")) variantTitle = ""
            if (variantTitle.isNotBlank()) {
                holder.getVariantView().visibility = View.VISIBLE
                holder.getVariantView().text = variantTitle
            } else holder.getVariantView().visibility = View.GONE

            // Shows when the reservation ended, parsed and formatted the same way as on reserved
            // rows.
            holder.getStatusView().text = AppUtils
                .formatTimestamp(AppUtils.parseEpochSeconds(expired[position].reservationEndTime!!).toString(), mContext)

        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    /**
     * Returns only the newest countdown tick's job, which may belong to any reserved row.
     */
    fun getCountDownJob() = countDownJob
}
