/*
 * Exercises the reservation cart under Robolectric. setUp seeds ShopStandIn.shared with one
 * shopper's reserved, waitlisted and expired entries, each built by item(). fetchedCart then has
 * CartReservation load them into the shared ReservationViewModel. show() binds a
 * CartHoldTabAdapter for one tab state (0 reserved, 1 waitlisted, 2 expired) to a laid-out
 * RecyclerView, so rows can be read by position and view id. Add and remove clicks travel from the
 * adapter to the server and come back as refreshed view model values, while dialogs are read
 * through ShadowDialog.
 */
package app.reservation

import android.app.Dialog
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reservation.adapter.CartHoldTabAdapter
import app.reservation.model.CartResponse
import app.splash.ReservationViewModel
import app.support.AppUtils
import com.google.gson.Gson
import com.teesmeboutique.R
import com.vajro.model.ApiConstants
import com.vajro.model.CurrentUserProvider
import com.vajro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkAudienceLiveVideoFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.ShopStandIn
import testing.idleMainUntil
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReservationCartTest {
    private val standIn = ShopStandIn.shared
    private lateinit var activity: AppCompatActivity
    /**
     * One view model serves the fetch, every adapter and the refreshes after add and remove, so
     * the tests read results from its LiveData values.
     */
    private val viewModel = ReservationViewModel()

    /**
     * Returns an ISO timestamp secondsFromNow seconds from the current clock; a negative value
     * gives a past time, so -60 is one minute ago.
     */
    private fun iso(secondsFromNow: Long) = AppUtils.isoDateFormat.format(Date(System.currentTimeMillis() + secondsFromNow * 1000))

    /**
     * The variant id also derives the product id ("p-v1") and sku ("sku-v1"), and the reservation
     * id derives the live id ("live-r1"). end goes through iso, so the entry's end time lies end
     * seconds from now.
     */
    private fun item(id: String, variant: String, title: String, selling: String, retail: String, variantTitle: String, end: Long) =
        JSONObject().put("reservationId", id).put("liveOrWalldropId", "live-$id").put("reservationEndTime", iso(end))
            .put("productDetail", JSONObject().put("productId", "p-$variant").put("variantId", variant).put("variantTitle", variantTitle)
                .put("productTitle", title).put("sellingPrice", selling).put("retailPrice", retail).put("image", "file:///none.png")
                .put("sku", "sku-$variant").put("quantity", "1").put("campaignId", "c1"))

    @Before
    fun setUp() {
        // The default zone and the shared formatter are both pinned to GMT, so the strings iso()
        // writes and the times the adapter formats agree whatever zone the machine uses.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
        AppUtils.isoDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        standIn.pointAppAtIt()
        // "shopper-1" is the key the reservations below are stored under; the guest test swaps in
        // an empty id.
        CurrentUserProvider.user = CurrentUserProvider("shopper-1", "s@b.c")
        // The reserved entries end in 3725 s and 600 s, the waitlisted one ends now and the
        // expired one ended 60 s ago. The Cap's retail 8.00 is below its selling 10.00.
        // Reassigning this entry on every run undoes the removal test's emptied waitlist.
        standIn.reservations["shopper-1"] = JSONObject()
            .put("reserved", JSONArray().put(item("r1", "v1", "Linen Shirt", "20.00", "25.00", "Large", 3725))
                .put(item("r2", "v2", "Cap", "10.00", "8.00", "Default Title", 600)))
            .put("waitlisted", JSONArray().put(item("w1", "v3", "Scarf", "15.00", "", "Blue", 0)))
            .put("expired", JSONArray().put(item("e1", "v4", "Belt", "12.00", "12.00", "Brown", -60)))
        // setup() takes the activity through create, start and resume, so it can host a content
        // view and dialogs.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun fetchedCart(): CartResponse {
        // Clearing the value first means the wait below ends only on this fetch's response, not on
        // one left by an earlier call.
        viewModel.cartResponse.value = null
        CartReservation.fetchCart(viewModel, activity)
        idleMainUntil { viewModel.cartResponse.value != null }
        return viewModel.cartResponse.value!!
    }

    /**
     * state picks the tab: 0 reserved, 1 waitlisted, 2 expired; the check with 3 shows that any
     * other value yields no rows.
     */
    private fun show(state: Int, response: CartResponse): Pair<CartHoldTabAdapter, RecyclerView> {
        val adapter = CartHoldTabAdapter(activity, activity, state, response, viewModel)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // A RecyclerView creates its row views only during layout, so measuring and laying it out
        // at 720×2000 is what makes getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        // Runs work the adapter posted to the main looper while binding, before the caller reads
        // the rows.
        ShadowLooper.idleMainLooper()
        return adapter to list
    }

    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id)

    /**
     * Throws when there is no latest dialog or it has no message view, which is why the later
     * waits wrap it in runCatching.
     */
    private fun latestMessage(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun fetchCartFillsTheResponseSummaryAndCounts() {
        val cart = fetchedCart()
        assertEquals(2, cart.data!!.reserved!!.size)
        idleMainUntil { viewModel.cartSummary.value != null }
        // The summary lists the waitlisted variant before the reserved ones and leaves out the
        // expired Belt (v4).
        assertEquals(listOf("v3", "v1", "v2"), viewModel.cartSummary.value!!.variantId)
        assertEquals(listOf("Blue", "Large", "Default Title"), viewModel.cartSummary.value!!.variantTitle)
        // reservationCount covers only the two reserved entries, while itemCountText "3" also
        // counts the waitlisted one.
        assertEquals(2, CartReservation.reservationCount)
        assertEquals("3", CartReservation.itemCountText)
    }

    @Test
    fun aGuestCartRaisesTheErrorFlagAndShowsTheServersMessage() {
        // With an empty user id the server rejects the cart request; the error flag is raised and
        // the server's own text is shown.
        CurrentUserProvider.user = CurrentUserProvider("", "")
        CartReservation.fetchCart(viewModel, activity)
        idleMainUntil { viewModel.cartError.value == true }
        assertEquals(true, viewModel.cartError.value)
        assertEquals("Sign in to see your reservations", latestMessage())
    }

    @Test
    fun theReservationViewIsPickedOnlyWhenBothFlagsAreOn() {
        val cartView = View(activity)
        val reservationView = View(activity)
        // The reservation view needs both the global ApiConstants flag and the caller's flag; here
        // the global flag is off, so the cart view wins even with true passed.
        assertSame(cartView, CartReservation.selectHanger(cartView, reservationView, true))
        ApiConstants.common_reservation_enable = true
        assertSame(reservationView, CartReservation.selectHanger(cartView, reservationView, true))
        assertSame(cartView, CartReservation.selectHanger(cartView, reservationView, false))
        // The flag is process-wide, so it is set back for the other tests.
        ApiConstants.common_reservation_enable = false
    }

    @Test
    fun reservedTabShowsPricesVariantEndTimeAndCountdown() {
        val (adapter, list) = show(0, fetchedCart())
        assertEquals(2, adapter.itemCount)
        assertEquals("Linen Shirt", list.text(0, R.id.product_title).text)
        // Prices are shown with a "$" prefix.
        assertEquals("$20.00", list.text(0, R.id.selling_price).text)
        val retail = list.text(0, R.id.retail_price)
        assertEquals("$25.00", retail.text)
        // A retail price above the selling price is kept visible but struck through.
        assertTrue(retail.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(View.VISIBLE, list.text(0, R.id.variant_title).visibility)
        // 3725 s is 1 h 2 min 5 s. A second may pass between building the entry and binding it, so
        // the regex accepts 04 or 05.
        assertTrue(Regex("01h : 02m : 0[45]s left").matches(list.text(0, R.id.timer).text))
        // The expected end date goes through the same parse and format helpers the row uses, so
        // the test does not fix a wording such as "Today".
        assertEquals(AppUtils.formatTimestamp(AppUtils.parseEpochSeconds(iso(3725)).toString(), activity), list.text(0, R.id.reservation_time).text)
        // A retail price below the selling price is hidden, and so is the "Default Title" variant.
        assertEquals(View.GONE, list.text(1, R.id.retail_price).visibility)
        assertEquals(View.GONE, list.text(1, R.id.variant_title).visibility)
        // 600 s is exactly ten minutes. The hours part is absent when it is zero, and one tick may
        // already have passed.
        assertTrue(Regex("(09m : 59s|10m : 00s) left").matches(list.text(1, R.id.timer).text))
    }

    @Test
    fun aReservationPastItsEndShowsExpired() {
        // Gson builds the response straight from JSON, so one reserved entry whose end lies 5 s in
        // the past reaches the adapter without a fetch.
        val response = Gson().fromJson(JSONObject().put("data", JSONObject().put("reserved", JSONArray()
            .put(item("r9", "v9", "Bag", "5.00", "", "Red", -5)))).toString(), CartResponse::class.java)
        val (_, list) = show(0, response)
        assertEquals("Expired", list.text(0, R.id.timer).text)
        // On the reserved tab a past end shows "Expired" in the timer, while expired_layout stays
        // hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.expired_layout).visibility)
    }

    @Test
    fun waitlistedAndExpiredTabsShowTheirItems() {
        val cart = fetchedCart()
        val (waitlisted, waitList) = show(1, cart)
        assertEquals(1, waitlisted.itemCount)
        assertEquals("Scarf", waitList.text(0, R.id.product_title).text)
        // Waitlisted rows hide the countdown, hide an empty retail price and do not show the add
        // button.
        assertEquals(View.GONE, waitList.text(0, R.id.timer).visibility)
        assertEquals(View.GONE, waitList.text(0, R.id.retail_price).visibility)
        assertFalse(waitList.getChildAt(0).findViewById<View>(R.id.add_button).isShown)
        val (expired, expiredList) = show(2, cart)
        assertEquals(1, expired.itemCount)
        assertEquals("Belt", expiredList.text(0, R.id.product_title).text)
        // Expired rows hide their divider.
        assertEquals(View.GONE, expiredList.getChildAt(0).findViewById<View>(R.id.divider).visibility)
        // State 3 names no tab, so the adapter has zero rows.
        assertEquals(0, CartHoldTabAdapter(activity, activity, 3, cart, viewModel).itemCount)
    }

    @Test
    fun addingAReservedItemPostsItThenRefreshesAndConfirms() {
        val (_, list) = show(0, fetchedCart())
        // Adds the Linen Shirt, reservation r1.
        list.getChildAt(0).findViewById<View>(R.id.add_button).performClick()
        assertEquals("Loading…", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.loading_textview).text)
        // The refresh and the message come two seconds after the server's answer.
        idleMainUntil(advanceMillis = 100) { runCatching { latestMessage() }.getOrNull() == "The product was added to your cart." }
        // advanceMillis moves the clock along in steps, so the two-second delay can elapse while
        // the wait polls.
        assertEquals("The product was added to your cart.", latestMessage())
        // After the refresh only the Cap (v2) is still reserved, so the added Linen Shirt has left
        // the server's reserved list.
        assertEquals(listOf("v2"), viewModel.cartResponse.value!!.data!!.reserved!!.map { it.productDetail!!.variantId })
    }

    @Test
    fun addOnlyActsOnReservedRowsAndAFailedSetupClosesTheProgress() {
        val cart = fetchedCart()
        val (_, waitList) = show(1, cart)
        waitList.getChildAt(0).findViewById<View>(R.id.add_button).performClick()
        // Add on a waitlisted row opens no dialog at all, not even the progress dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // An item without its live id cannot be added: the progress closes and a message shows.
        val response = Gson().fromJson(JSONObject().put("data", JSONObject().put("reserved", JSONArray()
            .put(item("r9", "v9", "Bag", "5.00", "", "Red", 600).apply { remove("liveOrWalldropId") }))).toString(), CartResponse::class.java)
        val (_, list) = show(0, response)
        list.getChildAt(0).findViewById<View>(R.id.add_button).performClick()
        // The progress dialog this click opened is the first one shown in this test, and it has
        // already been closed again.
        assertFalse(ShadowDialog.getShownDialogs()[0].isShowing)
        // The message shown is the exception's own text.
        assertTrue(latestMessage().startsWith("java.lang.NullPointerException"))
    }

    @Test
    fun removingAnItemAsksFirstThenDropsItFromTheHeldProducts() {
        // Seeds the held product lists returned by getProductItems with the Scarf's ids, so the
        // removal can be seen to take them out.
        BlynkAudienceLiveVideoFragment.getProductItems().apply { productId.add("p-v3"); variantId.add("v3"); variantTitle.add("Blue") }
        val (_, list) = show(1, fetchedCart())
        // The waitlisted row is the Scarf (w1); removing it asks for confirmation before anything
        // is sent.
        list.getChildAt(0).findViewById<View>(R.id.remove_button).performClick()
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to remove this product?", question.findViewById<TextView>(android.R.id.message)!!.text)
        question.getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleMainUntil { runCatching { latestMessage() }.getOrNull() == "The product was removed." }
        // The confirmed removal takes the Scarf out in three places: the held product lists, the
        // server's waitlist for shopper-1 and, after the refetch, the view model's waitlist.
        assertFalse(BlynkAudienceLiveVideoFragment.getProductItems().variantId.contains("v3"))
        assertEquals(0, standIn.reservations["shopper-1"]!!.getJSONArray("waitlisted").length())
        idleMainUntil { viewModel.cartResponse.value?.data?.waitlisted?.isEmpty() == true }
    }

    @Test
    fun removingAnUnknownReservationShowsTheServersMessage() {
        // The reservation id "gone" is not among r1, r2, w1 and e1 seeded for shopper-1, so the
        // server answers "Reservation gone not found", and that text is shown unchanged.
        val response = Gson().fromJson(JSONObject().put("data", JSONObject().put("reserved", JSONArray()
            .put(item("gone", "v5", "Hat", "5.00", "", "Red", 600)))).toString(), CartResponse::class.java)
        val (_, list) = show(0, response)
        list.getChildAt(0).findViewById<View>(R.id.remove_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleMainUntil { runCatching { latestMessage() }.getOrNull() == "Reservation gone not found" }
        assertEquals("Reservation gone not found", latestMessage())
    }
}
