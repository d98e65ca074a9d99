/*
 * Shared helpers for the app's screens. They cover product-title checks against a translated
 * default, image loading through Glide, dialog builders, Base64 handling of store IDs, date and
 * epoch formatting, compact number text, device info assembly and conversion between two address
 * models. Everything sits in the companion object, so callers use it like static functions. Two
 * pieces of state are shared between calls. `currentDialog` is set by `showProgressDialog` and
 * cleared by `dismissCurrentDialog`, so a show must come before its dismiss. `isoDateFormat` has
 * its time zone overwritten by `formatTimestamp` and `formatDateShort`, and `parseEpochSeconds`
 * and `getCurrentEpochSeconds` read it in whatever zone was set last.
 */
package app.support

import device.DeviceInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.login.LoginManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teesmeboutique.R
import com.vajro.model.Address
import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import com.vajro.model.CartProduct
import com.vajro.model.CurrentUserProvider
import com.vajro.robin.kotlin.MyApplicationKt
import com.vajro.robin.kotlin.customWidget.CustomTextView
import com.vajro.widget.other.FontTextView
import address.MailingAddress
import timer.Countdown
import util.ImageLoader
import util.RequestSigner
import util.TranslationHelper
import util.isTrue
import app.ui.attrs.ViewIds
import preferences.PreferenceStore
import storage.LocalStorage
import translation.AlertTranslationKeys
import translation.DateTranslationKeys
import translation.OptionTranslationKeys
import org.joda.time.Instant
import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONArray

/**
 * Holds no instance state; every member lives in the companion object below.
 */
class AppUtils {
    companion object {
        
        /**
         * Matches case-insensitively against either the translated default title or the
         * `AppConstants.DEFAULT` constant. For example, "default title" matches when the
         * translation falls back to a title of the same letters in another case.
         */
        fun isDefaultProduct(productTitle: String): Boolean {
            return productTitle.equals(TranslationHelper.fetchTranslation(OptionTranslationKeys.titleKey(), AppConstants.DEFAULT_TITLE), ignoreCase = true) || productTitle.equals(AppConstants.DEFAULT, ignoreCase = true)
        }

        /**
         * Unlike `isDefaultProduct`, this needs the hide flag to be on and an exact,
         * case-sensitive match with the translated title only; the `DEFAULT` constant is not
         * checked.
         */
        fun isHiddenDefaultVariant(productTitle: String): Boolean {
            return ApiConstants.hideDefaultVariantEnabled && productTitle == TranslationHelper.fetchTranslation(OptionTranslationKeys.titleKey(), AppConstants.DEFAULT_TITLE)
        }

        /**
         * Returns the translated default title, falling back to `AppConstants.DEFAULT_TITLE` when
         * no translation exists. This is the same value the two checks above compare against.
         */
        fun getDefaultTitle(): String {
            return TranslationHelper.fetchTranslation(OptionTranslationKeys.titleKey(), AppConstants.DEFAULT_TITLE)
        }
        /**
         * Loads the URL into a circle-cropped view and reports the outcome through one of the two
         * callbacks. No callback runs if building the request throws.
         */
        fun loadImageWithCallbacks(imageUrl: String,
                                   imageView: AppCompatImageView,
                                   context: Context,
                                   onSuccessHandled: () -> Unit,
                                   onFailureException: () -> Unit) {
            try {
                Glide.with(context)
                        .load(imageUrl)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform())
                        .listener(object : RequestListener<Drawable> {
                            // Returning false lets Glide go on and set the drawable on the view
                            // after the success callback has run.
                            override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                onSuccessHandled.invoke()
                                return false
                            }

                            // Returning false keeps Glide's own failure handling, such as any
                            // error placeholder, after the failure callback has run.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                onFailureException.invoke()
                                return false
                            }
                        })
                        .into(imageView)
            } catch (e: Exception) {
                // `Glide.with` rejects a destroyed activity; the catch turns that into a logged
                // stack trace instead of a crash.
                e.printStackTrace()
            }

        }

        /**
         * The 20 passed to `RoundedCorners` is a corner radius in pixels, not dp, so the corners
         * look smaller on denser screens. There is no try block here, unlike the other loaders.
         */
        fun loadRoundedImage(imageView: AppCompatImageView, imgUrl: String, context: Context) {
            Glide.with(context)
                    .load(imgUrl).centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(imageView)

        }

        /**
         * Plain load with no crop or transformation, so the view's own scale type decides the fit.
         */
        fun loadImage(imageView: ImageView, imgUrl: String, context: Context) {
            try {
                Glide.with(context)
                        .load(imgUrl)
                        .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        /**
         * Goes through `ImageLoader` rather than Glide directly, and any exception reaches the
         * caller.
         */
        fun loadImageNoTransform(imageView: ImageView, imgUrl: String, context: Context) {
            ImageLoader.with(context)
                    .load(imgUrl)
                    .into(imageView)

        }

        /**
         * `fitCenter` keeps the whole image visible inside the view, scaled down or up without
         * cropping.
         */
        fun loadFitImage(imageView: ImageView, imgUrl: String, context: Context) {
            try {
                Glide.with(context)
                        .load(imgUrl)
                        .fitCenter()
                        .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Circle crop only, with no listener; failures inside the load are handled by Glide, and
         * only request-building errors reach the catch.
         */
        fun loadCircleImage(imageView: AppCompatImageView, imgUrl: String, context: Context) {
            try {
                Glide.with(context)
                        .load(imgUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The one progress dialog tracked at a time. Showing another progress dialog replaces this
         * reference without dismissing the earlier one, which then can no longer be closed through
         * `dismissCurrentDialog`.
         */
        var currentDialog: AlertDialog? = null

        /**
         * Shows a non-cancelable progress popup with the given text and stores it in
         * `currentDialog`. The caller must call `dismissCurrentDialog` to close it.
         */
        fun showProgressDialog(title: String, activity: Activity) {
            try {
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated with a null parent because the dialog builder attaches the view itself.
                val progress                = inflater.inflate(R.layout.template_progress_popup, null, false)
                val builder                 = AlertDialog.Builder(activity, R.style.MyDialogTheme)
                val progressMessage = progress.findViewById<FontTextView>(R.id.loading_textview)
                progressMessage.text   = title
                builder.setView(progress)
                // Back press and outside taps cannot close it; only `dismissCurrentDialog` does.
                builder.setCancelable(false)
                // The reference is stored before `show()` so that a later dismiss can find it even
                // if showing throws.
                currentDialog = builder.create()
                currentDialog?.show()
            } catch (ex: Exception) {
                MyApplicationKt.logError(ex, true)
                ex.printStackTrace()
            }

        }

        /**
         * A new `Point` has an x of 0, so the width spec is AT_MOST 0 while the height is
         * unbounded. The height the view reports under those specs is returned.
         */
        fun measureViewHeight(textView: View): Int {
            // `measure` fills `measuredHeight` synchronously, so it can be read on the next line
            // without waiting for a layout pass.
            textView.measure(View.MeasureSpec.makeMeasureSpec(Point().x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            return textView.measuredHeight
        }

        // Shows the letter inside a round badge coloured from the toolbar theme
        fun setInitialAvatar(letter: String, view: CustomTextView) {
            // Any colour string that `Color.parseColor` cannot read throws and lands in the catch.
            // Steps already applied, such as the text, stay in place.
            try {
                view.text = letter
                val shape                   = GradientDrawable()
                shape.shape                 = GradientDrawable.OVAL
                // With toolbar colours on, the text takes the toolbar content colour and the oval
                // takes the toolbar colour, but only when the content colour is set. Otherwise the
                // text takes the system bar colour and the oval takes the toolbar content colour.
                if (RequestSigner.useToolbarColors()) {
                    val toolbarContentColor = AppConstants.TOOLBAR_CONTENT_COLOR
                    if (toolbarContentColor != null) {
                        view.setTextColor(Color.parseColor(toolbarContentColor))
                        shape.setColor(Color.parseColor(AppConstants.TOOLBAR_COLOR))
                    }
                } else if (AppConstants.TOOLBAR_CONTENT_COLOR != null) {
                    view.setTextColor(Color.parseColor(AppConstants.SYSTEM_BAR_COLOR))
                    shape.setColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR))
                }
                // A one-pixel white stroke outlines the badge.
                shape.setStroke(1, Color.WHITE)
                // Width and height are both the measured height, so the oval is drawn as a circle.
                shape.setSize(measureViewHeight(view), measureViewHeight(view))
                view.background             = shape
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Only IDs containing the customer marker path are Base64 encoded. Anything else,
         * including an already encoded ID, is returned unchanged.
         */
        fun encodeCustomerId(customerID: String): String {
            var customerId = customerID
            // `contains` is case-sensitive, so a marker in a different case is not encoded.
            if (customerId.contains("shopify/Customer")) {
                customerId = android.util.Base64.encodeToString(customerId.toByteArray(StandardCharsets.UTF_8), android.util.Base64.DEFAULT)
                // Base64.DEFAULT adds line breaks. Those breaks are stripped so the ID stays on one
                // line.
                customerId = customerId.replace("\n".toRegex(), "")
            }

            return customerId
        }

        /**
         * Same rule as `encodeCustomerId` with the order marker. The newline strip keeps the
         * encoded value on one line.
         */
        fun encodeOrderId(orderId: String): String {
            var orderIdHolder = orderId
            if (orderIdHolder.contains("shopify/Order")) {
                orderIdHolder = android.util.Base64.encodeToString(orderIdHolder.toByteArray(StandardCharsets.UTF_8), android.util.Base64.DEFAULT)
                orderIdHolder = orderIdHolder.replace("\n".toRegex(), "")
            }

            return orderIdHolder
        }

        /**
         * Same rule with the mailing-address marker. `decodeAddressId` performs the inverse
         * lookup.
         */
        fun encodeMailingAddressId(addressId: String): String {
            var addressHolder = addressId
            if (addressHolder.contains("shopify/MailingAddress")) {
                addressHolder = android.util.Base64.encodeToString(addressHolder.toByteArray(StandardCharsets.UTF_8), android.util.Base64.DEFAULT)
                addressHolder = addressHolder.replace("\n".toRegex(), "")
            }
            return addressHolder
        }
        /**
         * Returns the ID between "/MailingAddress/" and any "?". For example, Base64 of
         * "x/MailingAddress/42?k=v" gives "42". Input that is not Base64 throws inside the try, is
         * logged, and the input comes back unchanged.
         */
        fun decodeAddressId(base64AddressId: String): String {
            var addressHolder = base64AddressId
            try {
                // Decode the Base64 string
                val decodedBytes                    = android.util.Base64.decode(addressHolder, android.util.Base64.DEFAULT)
                val decodedString                   = String(decodedBytes, StandardCharsets.UTF_8)

                // Extract the value after "/MailingAddress/" and before the question mark
                addressHolder = if (decodedString.contains("MailingAddress")) {
                    // If "MailingAddress" appears without the surrounding slashes, `split` yields
                    // one element. Index 1 then throws, and the catch returns the original input.
                    decodedString.split("/MailingAddress/").toTypedArray()[1].split("?")
                            .toTypedArray()[0]
                } else {
                    // This is a return from the function, not a value for the assignment, so
                    // undecodable content exits with the raw input.
                    return addressHolder
                }

            } catch (e: Exception) {
                // Failures are reported through the application logger as well as printed.
                MyApplicationKt.logError(e, true)
                e.printStackTrace()
            }
            return addressHolder

        }
        /**
         * True only when both an email and a password are stored.
         */
        fun hasSavedCredentials(): Boolean {
            var userEmail                   = PreferenceStore.getString("USER EMAIL","").toString()
            var password                    = PreferenceStore.getString("USER PASSWORD","").toString()

            // The fallback store is consulted only when the email is empty. An email with no
            // password in the first store therefore yields false without checking the second
            // store.
            if (userEmail.isEmpty()){
                 userEmail                   = LocalStorage.fetchValue(LocalStorage.CUSTOMER_EMAIL_PREFS)
                 password                    = LocalStorage.fetchValue(LocalStorage.CUSTOMER_PASSWORD_PREFS)
            }

            // Example: the first store has an email but an empty password, so the result is false
            // even if the fallback store holds both values.
            return userEmail.isNotEmpty() && password.isNotEmpty()
        }

        /**
         * Replaces `date` with the translated "today" or "yesterday" when it applies. Otherwise
         * the preformatted string passed in is returned as is.
         */
        private fun formatRelativeDate(oldTime: Date?, date: String , mContext: Context): String {
            var dateString = date
            val current = Date()
            try {
                val currentCal = Calendar.getInstance()
                currentCal.time = current

                val oldCal = Calendar.getInstance()
                // With a null time, `oldCal` stays at the current moment, so the result becomes
                // "today".
                if (oldTime != null) {
                    oldCal.time = oldTime
                }

                // Only dates in the current calendar year are compared. A date from the last day
                // of the previous year therefore keeps its plain date string, even when it was
                // yesterday.
                if (oldCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)) {
                    // A negative value means the old date is earlier. Day 100 against today's day
                    // 101 gives -1, which is "yesterday".
                    val dayDiff = oldCal.get(Calendar.DAY_OF_YEAR) - currentCal.get(Calendar.DAY_OF_YEAR)

                    // Future dates and anything two or more days back fall through and keep the
                    // passed string.
                    when (dayDiff) {
                        // Each translation falls back to the matching string resource when no
                        // translated text exists.
                        0 -> dateString = TranslationHelper.fetchTranslation(DateTranslationKeys.today(), mContext.getString(R.string.str_today))
                        -1 -> dateString = TranslationHelper.fetchTranslation(DateTranslationKeys.yesterday(), mContext.getString(R.string.str_yesterday))
                    }
                }
            } catch (ex: Exception) {
            }

            // Any exception inside the try is swallowed, and the untouched input is returned.
            return dateString
        }

        /**
         * Returns the current time in whole seconds since the epoch as a decimal string.
         */
        private fun currentEpochString(): String {
            val dateFormat = java.text.SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz", Locale.getDefault())
            // The time is formatted and parsed back with the same pattern, which includes
            // milliseconds and zone, so the instant comes back unchanged.
            val date = dateFormat.parse(dateFormat.format(Calendar.getInstance().time))

            // Integer division drops the milliseconds: 5,999 ms gives "5".
            val epochInMillis:Long = date?.time ?: 1
            return (epochInMillis / 1000).toString()
        }

        /**
         * Returns null when the context is null, and an empty string when nothing has been saved
         * yet.
         */
        fun getStoredEpochTime(mContext: Context?): String? {
            val epochTimeStorage = mContext?.getSharedPreferences("epoch_time_table", Context.MODE_PRIVATE)
            return epochTimeStorage?.getString("epoch_time","")
        }
        /**
         * Writes the epoch string only when none is stored, so the first saved value is kept
         * across later calls.
         */
        fun saveEpochTimeIfEmpty(mContext: Context) {
            val epochTimeStorage = mContext.getSharedPreferences("epoch_time_table", Context.MODE_PRIVATE)
            val storedEpochTime = epochTimeStorage.getString("epoch_time","")
            // A blank stored value counts as empty, so whitespace-only data is overwritten too.
            if (storedEpochTime?.isBlank().isTrue()) {
                val editor = epochTimeStorage.edit()
                val epochTime = currentEpochString()
                editor.putString("epoch_time", epochTime)
                // `commit` writes synchronously, so a read through `getStoredEpochTime` right
                // after sees the value.
                editor.commit()
            }
        }

        /**
         * Each array entry is expected to hold "value", "translate_key" and "name". The entry
         * whose "value" equals the argument is translated, with "name" as the fallback.
         */
        fun getTranslatedValue(dataArray: JSONArray, value: String): String {
            var translateValue = ""
            try {
                for (i in 0 until dataArray.length()) {
                    val translateObject = dataArray.getJSONObject(i)
                    // The loop does not stop at a match, so with duplicate values the last
                    // matching entry wins. With no match, the result is an empty string.
                    if (value == translateObject.getString("value")) {
                        val translateKey = translateObject.getString("translate_key")
                        val translateName = translateObject.getString("name")
                        translateValue = TranslationHelper.fetchTranslation(translateKey, translateName)
                    }
                }
            } catch (ex: Exception) {
                // A missing key throws a `JSONException`. The catch keeps any match found before
                // the bad entry.
                ex.printStackTrace()
            }

            return translateValue
        }

        /**
         * Clears the Facebook SDK login session. Failures are only printed, so callers carry on
         * with their own logout steps.
         */
        fun logoutFacebook() {
            try {
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Does nothing when the view has no layout params or they carry no margins. Values are in
         * pixels; pass them through `dpToPx` first for dp values.
         */
        fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            // The `is` check fails for null, so a view not yet attached to a parent is skipped.
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val params                  = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(left, top, right, bottom)
                view.requestLayout()
            }
        }

        /**
         * Builds and shows a Material dialog with title, message and one button, then restyles the
         * shown views.
         */
        fun showTitledDialog(activity: Activity
                             , title: String
                             , message: String
                             , positiveBtnText: String
                             , cancelable: Boolean
                             , onPositiveButton: () -> Unit) {
            try {
                // The views are looked up after `show()` because the dialog creates its content
                // only then.
                val dialog = MaterialAlertDialogBuilder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveBtnText) { _, _ ->
                            onPositiveButton.invoke()
                        } .setCancelable(cancelable).show()
                // Every lookup may return null, so each style change is applied with `?.` and a
                // missing view is skipped.
                val titleView               = dialog.findViewById(com.facebook.R.id.alertTitle) as TextView?
                val alertMessageView        = dialog.findViewById(android.R.id.message) as TextView?
                val positiveButton          = dialog.findViewById(android.R.id.button1) as TextView?
                positiveButton?.setTextColor(Color.BLACK)
                // Loads the app font from the asset path held in `AppSession`. A missing asset
                // throws here, after the button colour is already set, and the dialog stays with
                // the default font.
                val font                    = Typeface.createFromAsset(activity.assets, AppSession.assets.fontPath)
                if (font != null) {
                    titleView?.typeface = font
                    alertMessageView?.typeface = font
                    positiveButton?.typeface = font
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Closes the dialog stored by `showProgressDialog`.
         */
        fun dismissCurrentDialog() {
            try {
                // If no dialog is held, !! throws. That exception is caught and logged.
                if (currentDialog!!.isShowing) {
                    currentDialog!!.dismiss()
                }
                // Released here, so the dialog and its activity are not kept.
                currentDialog = null
            } catch (ex: Exception) {
                MyApplicationKt.logError(ex, true)
                ex.printStackTrace()
            }

        }
        /**
         * Like `showTitledDialog`, but with no title and never cancelable, so the only way out is
         * the button, which runs the callback.
         */
        fun showSingleButtonDialog(activity: Activity
                                   , message: String
                                   , positiveBtnText: String
                                   , onPositiveButton: () -> Unit) {
            try {
                // The positive button's click listener runs the callback, and the dialog then
                // closes by default.
                val dialog                  = MaterialAlertDialogBuilder(activity)
                        .setMessage(message)
                        .setPositiveButton(positiveBtnText) { _, _ ->
                            onPositiveButton.invoke()
                        }.setCancelable(false).show()
                // Restyling happens after the dialog is shown, for the same reason as in
                // `showTitledDialog`.
                val alertMessageView        = dialog.findViewById(android.R.id.message) as TextView?
                val positiveButton          = dialog.findViewById(android.R.id.button1) as TextView?
                positiveButton?.setTextColor(Color.BLACK)
                val font                    = Typeface.createFromAsset(activity.assets, AppSession.assets.fontPath)
                if (font != null) {
                    alertMessageView?.typeface = font
                    positiveButton?.typeface = font
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
        /**
         * Uses a custom layout with the title hidden. The activity supplies the inflater, and
         * `context` themes the builder.
         */
        fun showCustomSingleAlert(activity: Activity
                                  , context: Context
                                  , message: String
                                  , positiveBtnText: String
                                  , onPositiveButton: () -> Unit
        ){
            // Unlike the Material dialogs above, there is no try block here, so a missing view id
            // or inflater failure reaches the caller.
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val viewDialogue            = inflater.inflate(R.layout.custom_vajro_material_alert, null, false)
            // The builder uses the passed context rather than the activity, so the dialog's theme
            // follows that context.
            val dialogueBuilder         = MaterialAlertDialogBuilder(context)
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertTitleTextId).visibility = View.GONE
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertTextId).text = message
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertOkButtonId).text = positiveBtnText
            dialogueBuilder.setView(viewDialogue)
            dialogueBuilder.setCancelable(false)
            // The dialog must exist before the click listener is set, since the listener closes
            // this dialog instance.
            val dialog: AlertDialog = dialogueBuilder.show()
            // The callback runs before `dismiss`, so it still sees the dialog on screen.
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertOkButtonId).setOnClickListener {
                onPositiveButton.invoke()
                dialog.dismiss()
            }
        }
        /**
         * Two-button version of `showCustomSingleAlert` on the same layout. Each button runs its
         * own callback and then closes the dialog.
         */
        fun showCustomAlert(activity: Activity
                            , context: Context
                            , message: String
                            , positiveBtnText: String
                            , negativeBtnText: String
                            , onNegativeButton: () -> Unit
                            , onPositiveButton: () -> Unit
        ){
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val viewDialogue            = inflater.inflate(R.layout.custom_vajro_material_alert, null, false)
            val dialogueBuilder         = MaterialAlertDialogBuilder(context)
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertTitleTextId).visibility = View.GONE
            // The second button is shown explicitly here; the single-button alert leaves it as the
            // layout sets it.
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertNotOkButtonId).visibility = View.VISIBLE
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertTextId).text = message
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertOkButtonId).text = positiveBtnText
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertNotOkButtonId).text = negativeBtnText
            dialogueBuilder.setView(viewDialogue)
            dialogueBuilder.setCancelable(false)
            // `setCancelable(false)` means back press does nothing; only the two buttons close the
            // dialog.
            val dialog: AlertDialog = dialogueBuilder.show()
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertOkButtonId).setOnClickListener {
                onPositiveButton.invoke()
                dialog.dismiss()
            }
            viewDialogue.findViewById<AppCompatTextView>(ViewIds.alertNotOkButtonId).setOnClickListener{
                onNegativeButton.invoke()
                dialog.dismiss()
            }
        }
        /**
         * No `setCancelable` is called, so the builder's default applies: back press or an outside
         * tap closes the dialog without running either callback.
         */
        fun showTwoButtonDialog(activity: Activity
                                , message: String
                                , positiveBtnText: String
                                , negativeBtnText: String
                                , onPositiveButton: () -> Unit
                                , onNegativeButton: () -> Unit
        ) {
            try {
                // The platform dialog handles dismissal after either button's callback.
                val dialog                  = MaterialAlertDialogBuilder(activity)
                        .setMessage(message)
                        .setPositiveButton(positiveBtnText) { _, _ ->
                            onPositiveButton.invoke()
                        }.setNegativeButton(negativeBtnText) { _, _ ->
                            onNegativeButton.invoke()
                        }.show()
                val alertMessageView        = dialog.findViewById(android.R.id.message) as TextView?
                val positiveButton          = dialog.findViewById(android.R.id.button1) as TextView?
                val negativeButton          = dialog.findViewById(android.R.id.button2) as TextView?
                positiveButton?.setTextColor(Color.BLACK)
                // Both buttons are set to black after the dialog is shown, overriding the theme's
                // button colour.
                negativeButton?.setTextColor(Color.BLACK)

                // Same font handling as the other Material dialogs. A failure here is caught after
                // the colours are applied.
                val font                    = Typeface.createFromAsset(activity.assets, AppSession.assets.fontPath)
                if (font != null) {
                    alertMessageView?.typeface = font
                    positiveButton?.typeface = font
                    negativeButton?.typeface = font
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Fills the view's background with the accent colour and the given corner radius, which is
         * in pixels.
         */
        fun setRoundedBackground(view: View, cornerRadius: Float) {
            try {
                val shape                   = GradientDrawable()
                shape.cornerRadius          = cornerRadius
                // An unreadable colour string makes `parseColor` throw. The background is then
                // left as it was, and a warning is logged.
                val colorAccent             = Color.parseColor(AppConstants.ACCENT_COLOR)
                shape.setColor(colorAccent)
                view.background             = shape
            } catch (exception: Exception) {
                // Logged as a warning rather than an error, unlike the progress dialog failures.
                MyApplicationKt.logWarning(exception, true)
            }

        }

        /**
         * SimpleDateFormat is not thread-safe, and this instance is shared by several methods that
         * change its time zone. Callers on different threads can interfere with one another. It
         * starts on GMT, the zone of the trailing 'Z', so a first parse does not use the device's.
         */
        @SuppressLint("SimpleDateFormat")
        val isoDateFormat                    = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("GMT") }

        /**
         * No time zone is set, so this formatter uses the device default zone. Formatting an
         * instant with it and parsing the text back returns the same instant.
         */
        @SuppressLint("SimpleDateFormat")
        val alternativeIsoDateFormat         = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        /**
         * `time` is epoch seconds as a decimal string. A value that is not a number makes `toLong`
         * throw a `NumberFormatException`.
         */
        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun formatTimestamp(time: String , mContext: Context): String {
            // Seconds are scaled to milliseconds: "60" becomes 60,000 ms.
            val timestamp = Instant(1000 * time.toLong())
            val format = Calendar.getInstance()
            // Get current time zone name
            val timeZone = TimeZone.getDefault().displayName
            // Apply the current time zone name to the iso date format
            isoDateFormat.timeZone = TimeZone.getTimeZone(timeZone)
            // Joda's `Instant.toString` produces an ISO text in UTC ending in 'Z', which matches
            // this formatter's pattern.
            val date = isoDateFormat.parse(timestamp.toString())
            val dateString1 = alternativeIsoDateFormat.format(date)
            val date1 = alternativeIsoDateFormat.parse(dateString1)
            format.timeInMillis = date1.time
            // These formatters use the device default zone and locale, so month names follow the
            // device language.
            val mon = java.text.SimpleDateFormat("MMM")
            val day = java.text.SimpleDateFormat("dd")
            var monthStr = mon.format(format.time)
            var dayStr = day.format(format.time)
            return formatRelativeDate(format.time, "$monthStr $dayStr", mContext)
        }

        /**
         * Reads an ISO timestamp with a literal trailing 'Z' and returns two-digit day, short
         * month name and two-digit year, separated by spaces.
         */
        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun formatDateShort(time: String): String {
            // The input is read as GMT whatever zone other code left on the shared formatter. This
            // changes the shared formatter's zone for all later callers, not just this one.
            isoDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            // A string not matching the full pattern, including the milliseconds, throws a
            // `ParseException` to the caller.
            val date = isoDateFormat.parse(time)
            val dateString1 = alternativeIsoDateFormat.format(date)
            val date1 = alternativeIsoDateFormat.parse(dateString1)
            val format = Calendar.getInstance()
            // The calendar is in the device zone, so the day shown is the local day of that
            // instant.
            format.timeInMillis = date1.time
            val day = java.text.SimpleDateFormat("dd")
            val mon = java.text.SimpleDateFormat("MMM")
            val year = java.text.SimpleDateFormat("yy")
            val dayStr = day.format(format.time)
            val monthStr = mon.format(format.time)
            val yearStr = year.format(format.time)
            // The month name comes from the default locale, while the day and year are digits.
            return dayStr + " " + monthStr + " " + yearStr
        }

        /**
         * The tag list is comma separated and each tag is trimmed. A match is exact and
         * case-sensitive: " a , b" contains "b" but not "B".
         */
        fun isContactPriceTag(allTag: String): Boolean {
            try {
                if (!(ApiConstants.contactForPriceTag.isEmpty())) {

                    // When no contact-for-price tag is configured, this branch is skipped and the
                    // result is false.
                    return allTag.split(",")
                            .map { it.trim() }
                            .contains(ApiConstants.contactForPriceTag)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return false
        }

        /**
         * Shows a non-cancelable no-internet dialog. Tapping the retry area runs the callback and
         * then closes the dialog.
         */
        fun showNoInternetDialog(activity: Activity, onRetryInternetConnection: () -> Unit) {
            try {
                val inflater = LayoutInflater.from(activity)
                // The inflated view has no parent, and the builder attaches it as the dialog
                // content.
                val viewDialogue = inflater.inflate(R.layout.activity_no_internet_connection, null)
                val dialogueBuilder = AlertDialog.Builder(activity).setView(viewDialogue)
                val heading = viewDialogue.findViewById<CustomTextView>(ViewIds.headingContainerItemValue)
                heading.text = TranslationHelper.fetchTranslation(AlertTranslationKeys.titleKey(), activity.getString(R.string.no_internet))

                val message                                             = viewDialogue.findViewById<CustomTextView>(ViewIds.messageContainerItemValue)
                message.text =    TranslationHelper.fetchTranslation (AlertTranslationKeys.messageKey(), activity.getString(R.string.please_make_sure_you_are_connected_to_an_active))

                val retry  = viewDialogue.findViewById<CustomTextView>(ViewIds.tryAgainItemValue)
                retry.text = TranslationHelper.fetchTranslation(AlertTranslationKeys.retryKey(), activity.getString(R.string.retry))


                // `show()` comes first because `AlertDialog.Builder.show` returns the dialog;
                // cancelability is then set on that instance.
                val dialog = dialogueBuilder.show()
                // Back press and outside taps are ignored, so retry is the only way to close the
                // dialog.
                dialog.setCancelable(false)
                // The listener sits on the whole retry area, not just its text, so the area's full
                // bounds react to taps.
                viewDialogue.findViewById<LinearLayout>(ViewIds.tryAgainAreaId).setOnClickListener {
                    onRetryInternetConnection.invoke()
                    dialog.dismiss()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel: 16 dp at density 2.625 gives
         * 42.5, which truncates to 42.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }


        /**
         * Splits a second count into hours, minutes and seconds: 3,725 gives 1 h, 2 min and 5 s.
         * Hours are not capped at 24.
         */
        fun secondsToDuration(timeInSeconds:Long): Countdown.Duration {
            val hours = timeInSeconds / 3600
            val minutes = (timeInSeconds % 3600) / 60
            val seconds = timeInSeconds % 60

            return Countdown.Duration(hours.toInt(), minutes.toInt(), seconds.toInt())
        }

        /**
         * The result depends on whichever zone was last set on `isoDateFormat` by the date helpers
         * above. A string without milliseconds throws a `ParseException`.
         */
        fun parseEpochSeconds(time: String): Long {
            // Converting to seconds truncates the milliseconds: 5,999 ms gives 5.
            val date = isoDateFormat.parse(time)
            return TimeUnit.MILLISECONDS.toSeconds(date.time)
        }

        /**
         * The current time is formatted and parsed back with the same shared formatter, so the
         * zone cancels out and the result is the current second.
         */
        fun getCurrentEpochSeconds(): Long {
            val now = isoDateFormat.format(Date())
            return parseEpochSeconds(now)
        }

        /**
         * True when any segment equals one of the collection, product or reward identifiers. An
         * empty list gives false.
         */
        fun isCollectionPath(pathSegments: List<String>): Boolean {
            for (pathSegment in pathSegments) {
                if (pathSegment == AppSession.CollectionType.COLLECTIONS.identifier || pathSegment == AppSession.CollectionType.PRODUCTS.identifier || pathSegment == AppSession.CollectionType.REWARD.identifier) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun getDeviceInfo(): DeviceInfo {
            // With no signed-in user, the customer ID is sent as an empty string.
            val customerId = if (CurrentUserProvider.getCurrentUser() != null)
                CurrentUserProvider.getCurrentUser().id
            else
                ""
            // The device's secure ID is joined with the app ID, digested and hex encoded, so the
            // raw device ID is not sent. An unavailable digest algorithm surfaces as the declared
            // exception.
            val hash: ByteArray = RequestSigner.digest(Settings.Secure.getString(MyApplicationKt.context().contentResolver, Settings.Secure.ANDROID_ID) + AppConstants.APP_ID)
            val androidId        = RequestSigner.hexEncode(hash)
            val devicePlatform   = "ANDROID"
            val osVersion        = Build.VERSION.RELEASE
            val sdkVersion       = "7"
            val vajroVersion     = AppConstants.VAJRO_VERSION
            val isPreviewEnabled = AppConstants.HAS_PREVIEW_MODE_ENABLED.toString()
            val sessionId        = ApiConstants.sessionId
            val appId            = AppConstants.APP_ID
            // The arguments are positional, so their order must match the `DeviceInfo` constructor
            // exactly.
            return DeviceInfo(devicePlatform, osVersion, sdkVersion,
                    vajroVersion, customerId, androidId, isPreviewEnabled, sessionId, appId)
        }

        /**
         * Numbers of 1,000 and above get one decimal and a suffix: 1,234,567 gives `log10` ≈ 6.09,
         * so value 6 and base 2, which renders as "1.2M". Smaller numbers keep grouping
         * separators: 999 gives "999".
         */
        fun formatCompactNumber(number: Long): String {
            val suffix                  = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
            val numValue                = number.toDouble()
            // The integer part of `log10` counts the digits minus one. Dividing it by 3 picks the
            // suffix group.
            val value                   = Math.floor(Math.log10(numValue)).toInt()
            var base                    = value / 3
            // A value that rounds up to 1000.0 in its group, such as 999,990, takes the next suffix.
            if (value >= 3 && numValue / Math.pow(10.0, (base * 3).toDouble()) >= 999.95) base++
            return if (value >= 3 && base < 7) {
                // Example of the rounding bump: 999,990 has value 5 and base 1, and 999.99 reaches
                // 999.95, so base becomes 2 and the text is "1.0M" rather than "1000.0k".
                DecimalFormat("#0.0").format(numValue / Math.pow(10.0, (base * 3).toDouble())) + suffix[base]
            } else {
                // Also reached when the base reaches 7, past the last suffix, so such numbers
                // print in full with separators.
                DecimalFormat("#,##0").format(number)
            }
        }

        /**
         * Returns a new list without every entry whose product ID equals the given one; the input
         * list is left unchanged.
         */
        fun filterOutProduct(recentlyViewedMatchProducts: List<CartProduct>, productID: String): List<CartProduct> {
            return recentlyViewedMatchProducts.filter { it.productID != productID }
        }

        /**
         * Null in gives null out. Otherwise each field is copied onto a new `Address`.
         */
        fun fromMailingAddress(selectedAddress: MailingAddress?): Address? {
            if (selectedAddress != null) {
                val address                 = Address()
                address.addressID           = selectedAddress.addressId
                address.firstName           = selectedAddress.firstName
                address.lastName            = selectedAddress.lastName
                address.address1            = selectedAddress.address1
                address.address2            = selectedAddress.address2
                address.city                = selectedAddress.city
                address.company             = selectedAddress.company
                address.state               = selectedAddress.state
                address.country             = selectedAddress.country
                address.countryCode         = selectedAddress.countryCode
                // Two fields change names between the models: `postalCode` becomes `zipcode` and
                // `phoneNumber` becomes `phone`.
                address.zipcode             = selectedAddress.postalCode
                address.phone               = selectedAddress.phoneNumber
                return address
            }
            return null
        }

        /**
         * Inverse of `fromMailingAddress`, also mapping null to null.
         */
        fun toMailingAddress(selectedAddress: Address?): MailingAddress? {
            if (selectedAddress != null) {
                // Constructor arguments are positional and follow the order country, country code,
                // state, zip code, phone and company. A swapped argument would not be caught at
                // compile time if the types match.
                return MailingAddress(selectedAddress.addressID, selectedAddress.firstName
                        , selectedAddress.lastName
                        , selectedAddress.address1
                        , selectedAddress.address2
                        , selectedAddress.city
                        , selectedAddress.country
                        , selectedAddress.countryCode
                        , selectedAddress.state
                        , selectedAddress.zipcode
                        , selectedAddress.phone
                        , selectedAddress.company)
            }
            return null
        }
        /**
         * Sets the animation for the transition just started or finished, so it must be called
         * right after `startActivity` or `finish`. The incoming screen slides in from the left and
         * the outgoing one leaves to the right.
         */
        fun overrideSlideInLeft(activity: Activity) {
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right)
        }

        /**
         * Mirror of `overrideSlideInLeft`: the new screen enters from the right and the old one
         * exits to the left.
         */
        fun overrideSlideInRight(activity: Activity) {
            activity.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left)
        }
    }
}
