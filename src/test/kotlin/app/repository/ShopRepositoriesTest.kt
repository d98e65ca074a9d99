/*
 * Exercises the repositories for cart, reviews, questions, rewards, addresses, orders,
 * registration and OTP login against the shared standIn. Tests seed standIn's maps and sets, such
 * as slots, stock, coupons, orders, countries, country codes and sent codes, before making their
 * calls. Repositories are built with create(arrayOf(context, api)), where the second entry is an
 * interface made by api<T>(). resultOnMain turns each call into a Result, and idleMainUntil runs
 * the main looper until a LiveData value appears. setUp sets APP_ID to "shop1", the shop id that
 * the calls pass. The last test shows that a factory rejects an array whose second entry has the
 * wrong type.
 */
package app.repository

import android.app.Application
import app.cart.Cart
import app.cart.Item
import app.cart.StackDiscountRequest
import app.loginrequest.LoginWithEmailRequest
import app.loginrequest.LoginWithPhoneRequest
import app.loginrequest.OtpVerifyRequest
import com.vajro.model.AppConstants
import com.vajro.model.CurrentUserProvider
import com.vajro.robin.kotlin.data.network.AddAddressApi
import com.vajro.robin.kotlin.data.network.CartApi
import com.vajro.robin.kotlin.data.network.GrowaveRewardsApi
import com.vajro.robin.kotlin.data.network.MyAccountApi
import com.vajro.robin.kotlin.data.network.MyAddressApi
import com.vajro.robin.kotlin.data.network.MyOrdersApi
import com.vajro.robin.kotlin.data.network.OTPLoginApi
import com.vajro.robin.kotlin.data.network.ProductDetailApi
import com.vajro.robin.kotlin.data.network.ProductReviewApi
import com.vajro.robin.kotlin.data.network.ReOrderApi
import com.vajro.robin.kotlin.data.network.RegisterApi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import request.AskQuestionRequestBody
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import request.SendReviewRequest
import request.VajroRegisterRequestBody
import request.VoteAnswerRequestBody
import retrofit2.HttpException
import stubs.ShopStandIn
import testing.api
import testing.idleMainUntil
import testing.resultOnMain

@RunWith(RobolectricTestRunner::class)
class ShopRepositoriesTest {
    private val standIn = ShopStandIn.shared
    private lateinit var context: Application

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        AppConstants.APP_ID = "shop1"
        standIn.pointAppAtIt()
    }

    @Test
    fun cartRepositoryFetchesSlotsRoutesAndStacksDiscounts() {
        val cart = CartRepository.create(arrayOf(context, api<CartApi>()))
        standIn.slots["delivery"] = listOf("2026-12-14", "2026-12-15")
        // The slots come back in the order they were seeded.
        assertEquals(listOf("2026-12-14", "2026-12-15"), cart.fetchDeliverySlots("shop1", "delivery").resultOnMain().getOrThrow().slots)
        standIn.stock.add("p7")
        // Once p7 is in standIn's stock set, the route answer reports the product as protected.
        assertTrue(cart.routeProduct("shop1", RouteProductRequest("p7")).resultOnMain().getOrThrow().string().contains("\"protected\":true"))
        assertTrue(cart.getCustomDelivery(CustomDeliveryRequest("pickup")).resultOnMain().getOrThrow().string().contains("\"available\":true"))

        // With the pair 1000 to 500, a cart of 3000 comes back valid with a total of 2500, which
        // is 500 off. A cart of 900, which is under 1000, is refused.
        standIn.coupons["SAVE5"] = 1000 to 500
        val items = listOf(Item(3000, 3000, 1500, "p7", 2, 3000, "v7"))
        val big = cart.validateStackDiscount("shop1", StackDiscountRequest(Cart(items, 3000), listOf("SAVE5"))).resultOnMain().getOrThrow()
        assertTrue(big.valid)
        assertEquals(2500, big.total)
        val small = cart.validateStackDiscount("shop1", StackDiscountRequest(Cart(items, 900), listOf("SAVE5"))).resultOnMain().getOrThrow()
        assertFalse(small.valid)
    }

    @Test
    fun customDeliveryCallChecksTheDateForDeliveryAndTheTimeForPickup() {
        val cart = CartRepository.create(arrayOf(context, api<CartApi>()))
        standIn.slots["delivery"] = listOf("2026-12-14", "2026-12-15")
        standIn.slots["pickup"] = listOf("2026-12-14")
        // Delivery is judged on the date alone, so its time is left empty.
        val delivery = cart.validateDeliverySlots(CustomDeliveryCheckoutData("delivery", "2026-12-15", "")).resultOnMain()
        assertTrue(delivery.getOrThrow().string().contains("\"slot\":\"2026-12-15\""))
        // Pickup is judged on the date and time together, and the answer joins them with a space.
        val pickup = cart.validateDeliverySlots(CustomDeliveryCheckoutData("pickup", "2026-12-14", "10:00")).resultOnMain()
        assertTrue(pickup.getOrThrow().string().contains("2026-12-14 10:00"))
        // Pickup has no slot on the 15th: the server's refusal reaches the error block.
        val refused = cart.validateDeliverySlots(CustomDeliveryCheckoutData("pickup", "2026-12-15", "10:00")).resultOnMain()
        // A refusal is not an empty success. The failure holds the HttpException, and its code is
        // 422.
        assertEquals(422, (refused.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun productReviewsArePostedListedByPageOrCursorAndVoted() {
        val reviews = ProductReviewRepository.create(arrayOf(context, api<ProductReviewApi>()))
        // Three reviews are posted. The first page holds two of them, and the cursor it returns
        // leads to the third.
        for (i in 1..3) reviews.postReview(SendReviewRequest("shop1", "p1", i, "review $i")).resultOnMain().getOrThrow()
        val first = reviews.getReviewList("p1", 1, "").resultOnMain().getOrThrow()
        assertEquals(listOf("review 1", "review 2"), first.reviews!!.map { it.text })
        // The page argument stays 1 here. It is the cursor from the first answer that moves the
        // list on.
        val next = reviews.getReviewList("p1", 1, first.nextCursor!!).resultOnMain().getOrThrow()
        assertEquals(listOf("review 3"), next.reviews!!.map { it.text })

        val id = first.reviews!![0].id!!
        // One "up" vote gives the review a vote count of 1 in the returned list.
        assertEquals(1, reviews.postVote(id, VoteAnswerRequestBody("up")).resultOnMain().getOrThrow().reviews!![0].votes)
        assertEquals("review 1", reviews.getReviewDetail("p1", id).resultOnMain().getOrThrow().review!!.text)
        // Nothing has been earned for this email and type yet, so the answer reports 0 points.
        assertEquals(0, reviews.fetchRedeemPoints("a@b.c", "review").resultOnMain().getOrThrow().points)
    }

    @Test
    fun productQuestionsAreAskedListedAndVoted() {
        val detail = ProductDetailRepository.create(arrayOf(context, api<ProductDetailApi>()))
        detail.askQuestion(AskQuestionRequestBody("shop1", "p2", "Is it cotton?")).resultOnMain().getOrThrow()
        // The list arrives as LiveData that is filled later, so the test waits on the looper
        // before reading it.
        val live = detail.getQuestionList("p2").resultOnMain().getOrThrow()
        idleMainUntil { live.value != null }
        val question = live.value!!.questions!!.single()
        assertEquals("Is it cotton?", question.question)
        // The question's id is passed as the answer id, and a single "up" vote gives a count of 1.
        assertEquals(1, detail.voteAnswer(question.id, VoteAnswerRequestBody("up")).resultOnMain().getOrThrow().questions!![0].votes)
        assertEquals("signup", detail.checkEmailRule("a@b.c", "signup").resultOnMain().getOrThrow().ruleType)
    }

    @Test
    fun growaveRewardsAreEarnedRedeemedAndCarryTheBirthday() {
        val rewards = GrowaveRewardsRepository.create(arrayOf(context, api<GrowaveRewardsApi>()))
        rewards.earnGrowaveRewards("g@b.c").resultOnMain().getOrThrow()
        // After the second earn the answer reports 200. Redeeming with 1 reports 100, redeeming
        // with 2 fails, and the balance still reads 100 at the end.
        assertEquals(200, rewards.earnGrowaveRewards("g@b.c").resultOnMain().getOrThrow().points)
        assertEquals(100, rewards.loadRedeemRewards(1, "g@b.c").resultOnMain().getOrThrow().points)
        assertTrue(rewards.loadRedeemRewards(2, "g@b.c").resultOnMain().isFailure)
        assertEquals(100, rewards.getRedeemEarnPoints("g@b.c", "birthday").resultOnMain().getOrThrow().points)
        // The birthday sent is echoed back unchanged as birthdate.
        assertEquals("1990-05-01", rewards.updateBirthday("g@b.c", "1990-05-01").resultOnMain().getOrThrow().birthdate)
        assertEquals(100, rewards.getGrowaveRewards("g@b.c").resultOnMain().getOrThrow().points)
    }

    @Test
    fun addressesOrdersAndReordersComeFromTheServer() {
        standIn.countries["shop1"] = listOf("India", "United Kingdom")
        assertTrue(AddAddressRepository.create(arrayOf(context, api<AddAddressApi>())).fetchAllCountries()
            .resultOnMain().getOrThrow().countries!!.contains("India"))
        // Only checks that the factory builds a repository from these arguments.
        assertNotNull(MyAddressRepository.factory.create(arrayOf(context, api<MyAddressApi>())))

        // The current user is global. getOrders takes no id, and it finds order o1 through this
        // user's id c9.
        CurrentUserProvider.user = CurrentUserProvider("c9", "c9@b.c")
        standIn.orders["c9"] = mutableListOf(JSONObject().put("id", "o1").put("items", JSONArray(listOf("v1", "v2"))))
        // Only v2 is in stock. The available-products call below therefore narrows the list v1, v2
        // down to v2 alone.
        standIn.stock.add("v2")
        assertTrue(MyAccountRepositoryImpl(context, api<MyAccountApi>()).getOrders().resultOnMain().getOrThrow().string().contains("\"o1\""))

        val reOrder = ReOrderRepository.create(arrayOf(context, api<ReOrderApi>()))
        assertTrue(reOrder.getReOrderList("o1").resultOnMain().getOrThrow()!!.string().contains("v1"))
        // This call takes a full URL rather than a path, so it is built from standIn's base URL.
        val available = reOrder.getAvailableProduct("${standIn.baseUrl}/api/v1/available-products",
            JSONObject().put("variant_ids", JSONArray(listOf("v1", "v2")))).resultOnMain().getOrThrow()!!.string()
        assertEquals("[\"v2\"]", JSONObject(available).getJSONArray("available").toString())

        // ReorderRepository is a separate repository from ReOrderRepository above, built by its
        // factory over MyOrdersApi.
        val reorder = ReorderRepository.factory.create(arrayOf(context, api<MyOrdersApi>()))
        assertTrue(reorder.getReorderList("o1").resultOnMain().getOrThrow().string().contains("v2"))
        assertTrue(reorder.getOrders("shop1", "c9").resultOnMain().getOrThrow().string().contains("\"o1\""))
    }

    @Test
    fun aRegisteredCustomerIsTaggedAndGetsCountryCodesAndCredits() {
        val register = RegisterRepository.create(arrayOf(context, api<RegisterApi>()))
        // The register answer carries the new customer's global id in customer_id.
        val answer = JSONObject(register.vajroRegister(VajroRegisterRequestBody("shop1", "new@b.c", "New", "secret")).resultOnMain().getOrThrow()!!.string())
        val globalId = answer.getString("customer_id")
        // The current user gets the Base64 of the global id, with NO_WRAP so that the encoded
        // value has no line break in it.
        CurrentUserProvider.user = CurrentUserProvider(android.util.Base64.encodeToString(globalId.toByteArray(), android.util.Base64.NO_WRAP), "new@b.c")
        // The store credits request sends the plain id behind the encoded global id.
        assertTrue(register.getStoreCredits().resultOnMain().getOrThrow().string().contains("\"customer_id\":\"${globalId.substringAfterLast("/")}\""))
        // Tagging fails while the user id is still encoded. It only succeeds with the plain id,
        // and its answer then names "app-" plus the app version.
        assertTrue(register.tagShopifyUser().resultOnMain().isFailure)
        CurrentUserProvider.user = CurrentUserProvider(globalId.substringAfterLast("/"), "new@b.c")
        assertTrue(register.tagShopifyUser().resultOnMain().getOrThrow().string().contains("app-${AppConstants.VAJRO_VERSION}"))
        standIn.countryCodes["shop1"] = listOf("+44", "+91")
        assertTrue(register.getMobileCountryCode().resultOnMain().getOrThrow().countryCodes!!.contains("+91"))
    }

    @Test
    fun anOtpSentByEmailOrPhoneIsVerified() {
        val login = LoginRepository.create(arrayOf(context, api<OTPLoginApi>()))
        val byEmail = login.loginWithEmail(LoginWithEmailRequest("shop1", "otp@b.c")).resultOnMain().getOrThrow()
        // sentOtps maps each request id to a pair whose second value is the code that was sent.
        val code = standIn.sentOtps[byEmail.requestId]!!.second
        // A wrong code is a successful answer with verified set to false, not a failure.
        assertFalse(login.verifyOtp(OtpVerifyRequest(byEmail.requestId!!, "000000")).resultOnMain().getOrThrow().verified)
        assertEquals("otp@b.c", login.verifyOtp(OtpVerifyRequest(byEmail.requestId!!, code)).resultOnMain().getOrThrow().customer)
        // Phone login reports the number the code was sent to.
        assertEquals("+15550100", login.loginWithPhone(LoginWithPhoneRequest("shop1", "+15550100")).resultOnMain().getOrThrow().sentTo)
    }

    @Test
    fun aFactoryGivenTheWrongApiThrowsItsMessage() {
        // The second entry is a String and not an API. The factory throws a RuntimeException, and
        // the test checks its message word for word.
        val failure = runCatching { CartRepository.create(arrayOf(context, "not an api")) }.exceptionOrNull()
        assertTrue(failure is RuntimeException)
        assertEquals("args[1] must be a CartRepository", failure!!.message)
    }
}
