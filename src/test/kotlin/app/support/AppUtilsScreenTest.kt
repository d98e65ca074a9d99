/*
 * Checks AppUtils helpers inside a resumed AppCompatActivity: dialog builders and the callbacks
 * their buttons run, image loading into views, drawable and layout-parameter helpers, timestamp
 * wording, slide transitions and Facebook logout. Dialogs are read back through
 * ShadowDialog.getLatestDialog, so each assertion refers to the dialog opened just before it. The
 * avatar test resets the AppConstants toolbar colour it changes before it ends, and the
 * rounded-background check resets the accent colour.
 */
package app.support

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.AccessToken
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.customWidget.CustomTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testing.idleMainUntil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppUtilsScreenTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // A fixed GMT default keeps the "Today" and "Yesterday" day boundaries in formatTimestamp
        // independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Every helper call opens a new dialog, so this returns the one the preceding call showed.
     */
    private fun latest() = ShadowDialog.getLatestDialog()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun dialogsShowTheirTextsAndRunTheRightCallback() {
        AppUtils.showProgressDialog("Please wait", activity)
        val progress = latest()
        assertEquals("Please wait", progress.text(R.id.loading_textview))
        // The progress dialog is closed without being handed to the call.
        AppUtils.dismissCurrentDialog()
        assertFalse(progress.isShowing)

        val calls = ArrayList<String>()
        AppUtils.showTitledDialog(activity, "Title", "Body", "Go", true) { calls.add("titled") }
        assertEquals("Title" to "Body", latest().text(androidx.appcompat.R.id.alertTitle) to latest().text(android.R.id.message))
        (latest() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Idling runs any callback the click posted before the next dialog opens, so calls records
        // them in click order.
        ShadowLooper.idleMainLooper()

        AppUtils.showSingleButtonDialog(activity, "One", "OK") { calls.add("single") }
        assertEquals("One", latest().text(android.R.id.message))
        (latest() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        AppUtils.showTwoButtonDialog(activity, "Two", "Yes", "No", { calls.add("yes") }, { calls.add("no") })
        assertEquals("No", (latest() as AlertDialog).getButton(Dialog.BUTTON_NEGATIVE).text)
        (latest() as AlertDialog).getButton(Dialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        AppUtils.showTwoButtonDialog(activity, "Two", "Yes", "No", { calls.add("yes") }, { calls.add("no") })
        (latest() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Each pressed button ran exactly one callback: the negative button gave "no" and the
        // positive button gave "yes".
        assertEquals(listOf("titled", "single", "no", "yes"), calls)
    }

    @Test
    fun customAlertsShowOneOrTwoButtonsThatRunAndDismiss() {
        val calls = ArrayList<String>()
        AppUtils.showCustomSingleAlert(activity, activity, "Saved", "OK") { calls.add("ok") }
        val single = latest()
        // The single-button alert hides the title and the second button.
        assertEquals(View.GONE, single.findViewById<View>(R.id.alert_title_text).visibility)
        assertEquals(View.GONE, single.findViewById<View>(R.id.alert_not_ok_button).visibility)
        assertEquals("Saved" to "OK", single.text(R.id.alert_text) to single.text(R.id.alert_ok_button))
        single.findViewById<View>(R.id.alert_ok_button).performClick()
        // Pressing the button also dismisses the alert.
        assertFalse(single.isShowing)

        // The arguments are the message, the ok text, the not-ok text, then the not-ok callback
        // ("keep") and the ok callback ("delete"); the final list confirms that mapping.
        AppUtils.showCustomAlert(activity, activity, "Delete?", "Delete", "Keep", { calls.add("keep") }, { calls.add("delete") })
        val two = latest()
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.alert_not_ok_button).visibility)
        assertEquals("Keep", two.text(R.id.alert_not_ok_button))
        two.findViewById<View>(R.id.alert_not_ok_button).performClick()
        assertFalse(two.isShowing)
        AppUtils.showCustomAlert(activity, activity, "Delete?", "Delete", "Keep", { calls.add("keep") }, { calls.add("delete") })
        latest().findViewById<View>(R.id.alert_ok_button).performClick()
        assertEquals(listOf("ok", "keep", "delete"), calls)
    }

    @Test
    fun theNoInternetDialogRetriesAndCloses() {
        var retried = false
        AppUtils.showNoInternetDialog(activity) { retried = true }
        val dialog = latest()
        assertEquals(listOf("No Internet Connection", "Please make sure you are connected to an active internet connection.", "Retry"),
            listOf(R.id.heading_container_item_value, R.id.message_container_item_value, R.id.try_again_item_value).map { dialog.text(it) })
        // The tap goes to the try_again_area container, not to the text inside it.
        dialog.findViewById<View>(R.id.try_again_area).performClick()
        assertTrue(retried)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun imagesAreLoadedIntoTheirViewsAndCallbacksTellTheOutcome() {
        val file = File(activity.cacheDir, "photo.png")
        // An 8×8 PNG in the cache folder gives the loaders a real file URI to decode.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val url = file.toURI().toString()
        val views = List(6) { AppCompatImageView(activity) }
        val root = FrameLayout(activity)
        views.forEach { root.addView(it, 40, 40) }
        activity.setContentView(root)
        AppUtils.loadImage(views[0], url, activity)
        // The fit loader is given a drawable resource URI instead of the file.
        AppUtils.loadFitImage(views[1], "android.resource://com.teesmeboutique/drawable/ic_splash", activity)
        AppUtils.loadCircleImage(views[2], url, activity)
        AppUtils.loadRoundedImage(views[3], url, activity)
        AppUtils.loadImageNoTransform(views[4], url, activity)
        var outcome = ""
        AppUtils.loadImageWithCallbacks(url, views[5], activity, { outcome += "loaded" }, { outcome += "failed" })
        // Loading is asynchronous, so the test waits until every view has a drawable and the
        // callback has run.
        idleMainUntil { views.all { it.drawable != null } && outcome.isNotEmpty() }
        assertTrue(views.all { it.drawable != null })
        assertEquals("loaded", outcome)

        outcome = ""
        // A file that does not exist triggers only the failure callback, so outcome becomes
        // exactly "failed".
        AppUtils.loadImageWithCallbacks(File(activity.cacheDir, "missing.png").toURI().toString(), views[5], activity, { outcome += "loaded" }, { outcome += "failed" })
        idleMainUntil { outcome.isNotEmpty() }
        assertEquals("failed", outcome)
    }

    @Test
    fun avatarBackgroundsMarginsAndHeights() {
        val avatar = CustomTextView(activity)
        avatar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        AppUtils.setInitialAvatar("T", avatar)
        val badge = avatar.background as GradientDrawable
        assertEquals("T", avatar.text)
        assertEquals(GradientDrawable.OVAL, badge.shape)
        // The badge is filled with the toolbar colour and its text is white. With the toolbar
        // colour empty, the fill turns white and the text takes the system bar colour.
        assertEquals(Color.parseColor(AppConstants.TOOLBAR_COLOR), badge.color!!.defaultColor)
        assertEquals(Color.WHITE, avatar.currentTextColor)
        AppConstants.TOOLBAR_COLOR = ""
        AppUtils.setInitialAvatar("U", avatar)
        assertEquals(Color.WHITE, (avatar.background as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.parseColor(AppConstants.SYSTEM_BAR_COLOR), avatar.currentTextColor)
        AppConstants.TOOLBAR_COLOR = "#3F51B5"
        assertTrue(AppUtils.measureViewHeight(avatar) > 0)

        val panel = View(activity)
        AppUtils.setRoundedBackground(panel, 12f)
        assertEquals(12f, (panel.background as GradientDrawable).cornerRadius)
        assertEquals(Color.parseColor(AppConstants.ACCENT_COLOR), (panel.background as GradientDrawable).color!!.defaultColor)
        AppConstants.ACCENT_COLOR = "not a colour"
        AppUtils.setRoundedBackground(View(activity).also { panel.background = null }, 4f)
        assertNull(panel.background)
        AppConstants.ACCENT_COLOR = "#FF4081"

        panel.layoutParams = ViewGroup.MarginLayoutParams(10, 10)
        // Margins are applied only through MarginLayoutParams; plain LayoutParams are left as they
        // are and not replaced.
        AppUtils.setViewMargins(panel, 1, 2, 3, 4)
        val margins = panel.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(1, 2, 3, 4), listOf(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin))
        panel.layoutParams = ViewGroup.LayoutParams(10, 10)
        AppUtils.setViewMargins(panel, 1, 2, 3, 4)
        assertFalse(panel.layoutParams is ViewGroup.MarginLayoutParams)
    }

    @Test
    fun timestampsReadTodayYesterdayOrTheDate() {
        // formatTimestamp takes epoch seconds as a string, hence the division by 1000.
        val now = System.currentTimeMillis() / 1000
        assertEquals("Today", AppUtils.formatTimestamp(now.toString(), activity))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        // When yesterday falls in the previous year, the helper shows the "MMM dd" date instead of
        // "Yesterday", and the expected value follows the same rule.
        val expected = if (yesterday.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) "Yesterday"
        else SimpleDateFormat("MMM dd", Locale.getDefault()).format(yesterday.time)
        assertEquals(expected, AppUtils.formatTimestamp((now - 86400).toString(), activity))
        // The string holds epoch seconds, while Date takes milliseconds, hence the extra zeros in
        // the expectation.
        assertEquals(SimpleDateFormat("MMM dd", Locale.getDefault()).format(Date(1583402400000)), AppUtils.formatTimestamp("1583402400", activity))
    }

    @Test
    fun transitionsAndFacebookLogout() {
        AppUtils.overrideSlideInLeft(activity)
        // overrideSlideInLeft pairs the slide_in_left entry animation with the slide_out_right
        // exit animation.
        assertEquals(R.anim.slide_in_left, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.slide_out_right, shadowOf(activity).pendingTransitionExitAnimationResourceId)
        AppUtils.overrideSlideInRight(activity)
        assertEquals(R.anim.slide_in_right, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        // The token carries the app's own facebook_app_id; logoutFacebook must leave no current
        // token behind.
        AccessToken.setCurrentAccessToken(AccessToken("token", activity.getString(R.string.facebook_app_id), "user1",
            null, null, null, null, null, null, null))
        AppUtils.logoutFacebook()
        assertNull(AccessToken.getCurrentAccessToken())
    }
}
