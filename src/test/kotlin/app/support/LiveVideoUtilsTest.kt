/*
 * Exercises LiveVideoUtils' cart, product-selection, price-text, time-text and buy-button helpers
 * inside a Robolectric activity. setUp empties the shared CartManager cart because
 * addProductToCart fills it and buildSelectedProduct's button report depends on what it holds. The
 * selection callbacks are recorded in a Shown object, so tests assert exactly what the helper
 * reported and in what order. Toast checks read the latest toast's custom view and wait for its
 * Lottie composition before reading the colour.
 */
package app.support

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import app.support.LiveVideoUtils.Companion.setDebouncedClickListener
import cart.CartManager
import catalog.ProductItem
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.model.content.ShapeFill
import com.airbnb.lottie.model.content.ShapeGroup
import com.airbnb.lottie.model.layer.Layer
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.model.CartProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.idleMainUntil
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveVideoUtilsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CartManager.getCart().clear()
    }

    /**
     * Each product gets the option string "o-" plus its id and the given stock.
     */
    private fun product(id: String, stock: Int) = CartProduct().apply { productID = id; optionString = "o-$id"; availableQuantity = stock }

    private fun toastAnimation(): LottieAnimationView = ShadowToast.getLatestToast().view!!.findViewById(R.id.toast_animation)

    /** The fill colour of the toast animation's one shape. */
    private fun toastColor(): Int {
        // The test expects one layer, one shape group, one fill and one colour keyframe; single()
        // throws otherwise, so a changed animation fails here. The layer's shapes are read through
        // reflection with access forced.
        val layer = toastAnimation().composition!!.layers.single()
        val shapes = Layer::class.java.getDeclaredMethod("getShapes").apply { isAccessible = true }.invoke(layer) as List<*>
        val fill = (shapes.single() as ShapeGroup).items.filterIsInstance<ShapeFill>().single()
        return fill.color!!.keyframes.single().startValue!!
    }

    @Test
    fun anInStockProductIsAddedWithAToastAndTheCallback() {
        var clicked: Boolean? = null
        LiveVideoUtils.addProductToCart(activity, product("p1", 2), true, true, true, activity.layoutInflater) { clicked = it }
        assertEquals(true, clicked)
        assertEquals(listOf("p1"), CartManager.getCart().map { it.productID })
        assertEquals("Added to your reserved cart", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text)
        // The composition is not ready when the toast appears, so the main looper is idled until
        // it is.
        idleMainUntil { toastAnimation().composition != null }
        assertEquals(Color.WHITE, toastColor())

        // With all three flags false instead of true, the callback gets false and the toast text
        // and colour change.
        LiveVideoUtils.addProductToCart(activity, product("p2", 1), false, false, false, activity.layoutInflater) { clicked = it }
        assertEquals(false, clicked)
        assertEquals("Added to cart", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text)
        idleMainUntil { toastAnimation().composition != null }
        assertEquals(Color.rgb(51, 153, 51), toastColor())
    }

    @Test
    fun anOutOfStockProductIsNotAdded() {
        var called = false
        // Stock 0 means nothing is added, the callback never runs and no toast is shown.
        LiveVideoUtils.addProductToCart(activity, product("p3", 0), true, true, true, activity.layoutInflater) { called = true }
        assertTrue(CartManager.getCart().isEmpty())
        assertEquals(false, called)
        assertNull(ShadowToast.getLatestToast())
    }

    private class Shown {
        /**
         * Selling price, retail price and discount text, in that order.
         */
        var prices: Triple<String, String?, String?>? = null
        /**
         * One entry of four flags for each button report the helper makes.
         */
        val buttons = ArrayList<List<Boolean>>()
        var image: String? = null
    }

    private fun select(optionTitle: String, item: ProductItem, shown: Shown) = LiveVideoUtils.buildSelectedProduct(optionTitle, item, "camp1",
        { shown.image = it }, { s, r, d -> shown.prices = Triple(s, r, d) }, { a, b, c, d -> shown.buttons.add(listOf(a, b, c, d)) })

    @Test
    fun aProductWithoutVariantsIsSelectedWithItsOwnPricesAndStock() {
        val item = ProductItem(id = "p5", title = "Dress", image = ProductItem.Image("i1", "file:///dress.png"), vendor = "Teesme",
            sku = "sku5", availableQuantity = 3, retailPrice = "100", sellingPrice = "75", variants = emptyList())
        val shown = Shown()
        val selected = select("", item, shown)
        assertEquals(listOf("p5", "Dress", "file:///dress.png", "Teesme", "sku5"), listOf(selected.productID, selected.name, selected.imageUrl, selected.vendor, selected.sku))
        assertEquals("camp1", selected.customAttributes!!.getString("campaign_id"))
        // 75 against 100 is 25 off 100, hence "25% OFF".
        assertEquals(Triple("$75.00", "$100.00", "25% OFF"), shown.prices)
        // In stock and not in the cart turns on the first flag.
        assertEquals(listOf(true, false, false, false), shown.buttons.last())

        CartManager.getCart().add(selected)
        select("", item, shown)
        // The same id already in the cart turns on the third flag instead.
        assertEquals(listOf(false, false, true, false), shown.buttons.last())
        // Stock 0 turns on the second flag. A selling price above the retail price leaves the
        // retail and discount texts empty.
        select("", item.copy(id = "p6", availableQuantity = 0, retailPrice = "50", sellingPrice = "60"), shown)
        assertEquals(Triple("$60.00", "", ""), shown.prices)
        assertEquals(listOf(false, true, false, false), shown.buttons.last())
    }

    @Test
    fun theVariantMatchingTheOptionTitleGivesPricesStockAndImage() {
        val item = ProductItem(id = "p7", title = "Shirt", images = listOf(ProductItem.Image("i7", "file:///red.png")), variants = listOf(
            ProductItem.Variant("v-blue", "Blue", inventoryQuantity = 0, price = "30", imageId = "i8"),
            ProductItem.Variant("v-red", "Red", inventoryQuantity = 4, compareAtPrice = "40", price = "30", imageId = "i7")))
        val shown = Shown()
        val selected = select("Red", item, shown)
        // The matching variant's id becomes the option string, and its stock replaces the
        // product's.
        assertEquals("v-red", selected.optionString)
        assertEquals(4, selected.availableQuantity)
        // The image is the product image whose id equals the variant's imageId, i7.
        assertEquals("file:///red.png", shown.image)
        // 30 against a compare-at price of 40 is 10 off 40, hence 25% off.
        assertEquals(Triple("$30.00", "$40.00", "25% OFF"), shown.prices)
        // The non-matching variant before it reports "no match" first.
        assertEquals(listOf(listOf(false, false, false, true), listOf(true, false, false, false)), shown.buttons)

        shown.buttons.clear()
        select("Blue", item, shown)
        // Blue, the first variant, matches but has no stock, giving one sold-out report.
        assertEquals(listOf(false, true, false, false), shown.buttons.single())
        shown.buttons.clear()
        select("Green", item, shown)
        // Green matches neither variant, so each of the two gives a no-match report.
        assertEquals(2, shown.buttons.count { it == listOf(false, false, false, true) })
    }

    @Test
    fun thePriceRangeReadsFromLowToHigh() {
        val variants = { prices: List<String> -> ProductItem(variants = prices.map { ProductItem.Variant(price = it) }) }
        // Prices 25, 10 and 12 give the lowest, 10, then the highest, 25.
        assertEquals("$10.00 - $25.00", LiveVideoUtils.buildPriceRangeText(variants(listOf("25", "10", "12"))))
        // Equal lowest and highest give one price.
        assertEquals("$12.00", LiveVideoUtils.buildPriceRangeText(variants(listOf("12", "12"))))
        // A product without variants does not keep the range of the product before it.
        assertEquals("$0.00 - $0.00", LiveVideoUtils.buildPriceRangeText(ProductItem()))
    }

    @Test
    fun reservationTimesBecomeHourAndMinuteText() {
        // The part before the first colon is not read; "x" works there too. Hours come from the
        // middle part and minutes from the last.
        assertEquals("2 hrs 30 mins", LiveVideoUtils.formatReservationTime("1:02:30"))
        // A value of 1 takes the singular unit. Hours lose their leading zero, while minutes keep
        // two digits.
        assertEquals("1 hr 01 min", LiveVideoUtils.formatReservationTime("0:01:01"))
        // A zero part is left out of the text, and "00:00" is given when both are zero.
        assertEquals("10 hrs", LiveVideoUtils.formatReservationTime("x:10:00"))
        assertEquals("05 mins", LiveVideoUtils.formatReservationTime("x:00:05"))
        assertEquals("00:00", LiveVideoUtils.formatReservationTime("x:00:00"))
        AppConstants.HRS = " h"
        // The label is prefix, hours, AppConstants.HRS and suffix. HRS is set back afterwards
        // because it is a shared global.
        assertEquals("Ends in 3 h left", LiveVideoUtils.buildTimeLabel("0:03:00", "Ends in ", " left").toString())
        AppConstants.HRS = " hrs"
    }

    @Test
    fun buyButtonStatesDeviceNameAndDebouncedClicks() {
        val buy = View(activity)
        val label = View(activity)
        val viewCart = View(activity)
        val soldOut = View(activity)
        LiveVideoUtils.disableBuyButton(buy, label, viewCart, soldOut)
        // Disabling keeps the buy button visible at half opacity with its label disabled.
        assertEquals(listOf(false, 0.5f, View.VISIBLE), listOf(label.isEnabled, buy.alpha, buy.visibility))
        LiveVideoUtils.enableBuyButton(buy, label, viewCart, soldOut)
        assertEquals(listOf(true, 1f, View.GONE), listOf(label.isEnabled, buy.alpha, soldOut.visibility))
        LiveVideoUtils.showViewCart(buy, viewCart, soldOut)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(buy.visibility, viewCart.visibility, soldOut.visibility))
        LiveVideoUtils.showSoldOut(buy, viewCart, soldOut)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(buy.visibility, viewCart.visibility, soldOut.visibility))

        assertEquals("${Build.BRAND} - ${Build.DEVICE}", LiveVideoUtils.getDeviceName())

        var clicks = 0
        buy.setDebouncedClickListener { clicks++ }
        // The main looper clock is moved on two seconds before the first click, so that click is
        // not inside a debounce window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        buy.performClick()
        buy.performClick()
        // Two clicks at the same moment count once.
        assertEquals(1, clicks)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        buy.performClick()
        // One second later a click counts again, so the window lasts at most one second.
        assertEquals(2, clicks)
    }
}
