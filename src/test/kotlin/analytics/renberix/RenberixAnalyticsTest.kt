/*
 * Checks that the analytics object turns sign-ins, orders, collection views, searches and product
 * views into events with the expected JSON fields. Each test makes one call, then nextEvent waits
 * for the shared standIn to record an event and takes the oldest one. setUp points the app at
 * standIn, sets the cookie value that every event must carry, and empties the event list so that
 * leftovers from one test never reach the next. The list is only read or changed inside
 * synchronized(standIn), because events are added to it while the test is polling.
 */
package analytics.renberix

import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import com.vajro.model.CartProduct
import com.vajro.model.CurrentUserProvider
import com.vajro.model.Order
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ShopStandIn

@RunWith(RobolectricTestRunner::class)
class RenberixAnalyticsTest {
    private val standIn = ShopStandIn.shared

    @Before
    fun setUp() {
        standIn.pointAppAtIt()
        AppConstants.RENBERIX_COOKIE = "session=1"
        synchronized(standIn) { standIn.renberixEvents.clear() }
    }

    /** Waits for the next event to reach the stand-in and gives its properties. */
    private fun nextEvent(): JSONObject {
        // The wait is capped at ten seconds. If nothing arrives by then, the loop ends and
        // removeAt(0) on the empty list throws, so the test fails instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (synchronized(standIn) { standIn.renberixEvents.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return synchronized(standIn) { standIn.renberixEvents.removeAt(0) }
    }

    /**
     * Every item sells at 9.5 and has three in stock. Its option string is "opt-" plus the id, and
     * the product-view test expects that string back as variant_id.
     */
    private fun item(id: String) = CartProduct().apply {
        name = "Item $id"; productID = id; optionString = "opt-$id"; sellingPrice = 9.5f; availableQuantity = 3
    }

    @Test
    fun identifyUserSendsTheUserAndHowTheySignedIn() {
        AppConstants.LOGIN_STATUS = "logged_in"
        AppConstants.LOGIN_TYPE = "email"
        // The user id and email come from the provider, while status and method_used are read from
        // the two global constants set just above.
        RenberixAnalytics.identifyUser(CurrentUserProvider("42", "id@b.c"))
        val event = nextEvent()
        assertEquals("session=1", event.getString("cookie"))
        assertEquals("id@b.c", event.getJSONObject("customer_properties").getString("\$email"))
        val properties = event.getJSONObject("properties")
        assertEquals(listOf("42", "logged_in", "email"), listOf("unique_user_id", "status", "method_used").map { properties.getString(it) })
    }

    @Test
    fun aPaidOrderIsSentOnlyOnceItHasItsFinalId() {
        val order = Order().apply {
            orderedItems = listOf(item("p1"), item("p2")); totalPrice = 19f; tax = 1.5f; shippingRate = 4f; orderDiscountCode = "SAVE5"
        }
        // This first call has no finalOrderId, so it must produce no event. Only the second call,
        // made after the id is set, may reach standIn.
        RenberixAnalytics.trackOrder("order_placed", order, 0, 0)
        order.finalOrderId = "order-9"
        RenberixAnalytics.trackOrder("order_placed", order, 0, 0)
        val event = nextEvent()
        assertEquals("order_placed", event.getString("event"))
        val properties = event.getJSONObject("properties")
        assertEquals("order-9", properties.getString("transaction_id"))
        // The floats 19f, 1.5f and 4f are exact in binary, so read back as doubles they equal
        // 19.0, 1.5 and 4.0 exactly.
        assertEquals(listOf(19.0, 1.5, 4.0), listOf("total_price", "tax", "shipping").map { properties.getDouble(it) })
        assertEquals("SAVE5", properties.getString("coupon"))
        assertEquals(listOf("p1", "p2"), (0 until 2).map { properties.getJSONArray("products").getJSONObject(it).getString("product_id") })
        // The one expected event has been taken, so an empty list here proves that the call
        // without a final id sent nothing.
        assertEquals(0, synchronized(standIn) { standIn.renberixEvents.size })

        // Begin-checkout goes out without a final id.
        RenberixAnalytics.trackOrder(ApiConstants.eventBeginCheckout, Order().apply { orderedItems = listOf(item("p3")); totalPrice = 9.5f }, 2, 1)
        val checkout = nextEvent().getJSONObject("properties")
        // The single item gives 9.5, which is exact in binary, so a delta of 0.0 is enough.
        assertEquals(9.5, checkout.getDouble("total_price"), 0.0)
        assertEquals("p3", checkout.getJSONArray("products").getJSONObject(0).getString("product_id"))
    }

    @Test
    fun collectionViewsSearchesAndProductViewsCarryTheirValues() {
        RenberixAnalytics.trackCollectionView(JSONObject().put("title", "Dresses").put("collection_id", "c7"))
        val collection = nextEvent().getJSONObject("properties").getJSONObject("collection_viewed")
        assertEquals("Dresses" to "c7", collection.getString("category_name") to collection.getString("collection_id"))
        // With only a handle, the handle becomes category_name and collection_id is left out
        // entirely.
        RenberixAnalytics.trackCollectionView(JSONObject().put("handle", "shoes"))
        val byHandle = nextEvent().getJSONObject("properties").getJSONObject("collection_viewed")
        assertEquals("shoes", byHandle.getString("category_name"))
        assertEquals(false, byHandle.has("collection_id"))

        RenberixAnalytics.trackSearch("searched", "linen", "12", 3, 2)
        val search = nextEvent().getJSONObject("properties")
        // Comparing through toString matches "12", 3 and 2 whether they are stored as strings or
        // as numbers.
        assertEquals(listOf("linen", "12", "3", "2"),
            listOf("search_term", "number_of_search_results", "number_of_out_of_stock", "page_number").map { search.get(it).toString() })

        // The item itself sets no collection, so the "c7" expected below can only come from this
        // global value, read at the time of the call.
        AppConstants.collectionId = "c7"
        RenberixAnalytics.trackProductView(item("p4"))
        val product = nextEvent().getJSONObject("properties").getJSONObject("product")
        // stock_availability carries the item's availableQuantity of 3.
        assertEquals(listOf("p4", "Item p4", "c7", "opt-p4", "3"),
            listOf("product_id", "product_name", "collection_id", "variant_id", "stock_availability").map { product.get(it).toString() })
    }
}
