package stubs

import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * STAND-IN for the shop's servers, which can't be had here: the app API (store data, sign-in,
 * cart, reviews, rewards, orders, clients, notifications, ...), the reservation server, the
 * analytics collectors and the customer sign-in. One HTTP server on a loopback port; every
 * answer is built from the request and from what earlier requests stored in memory.
 *
 * [pointAppAtIt] sets the app's base URLs to it; [shared] is the one instance of a test run.
 */
class ShopStandIn : Dispatcher() {
    val server = MockWebServer()
    val baseUrl: String get() = server.url("/").toString().trimEnd('/')

    /** Sign-in: email to password; registration adds to it. */
    val customers = HashMap<String, String>()
    /** Multipass tokens issued for customers, token to email. */
    val multipassTokens = HashMap<String, String>()
    /** One-time passwords sent, request id to (destination, code): what the customer receives. */
    val sentOtps = HashMap<String, Pair<String, String>>()
    /** Coupons: code to (minimum cart total, amount off). */
    val coupons = HashMap<String, Pair<Int, Int>>()
    /** Orders: customer id to orders (each with "id" and "items", an array of variant ids). */
    val orders = HashMap<String, MutableList<JSONObject>>()
    /** Store credits by customer id. */
    val storeCredits = HashMap<String, Int>()
    /** Variants in stock. */
    val stock = HashSet<String>()
    /** Countries and phone country codes, by app id. */
    val countries = HashMap<String, List<String>>()
    val countryCodes = HashMap<String, List<String>>()
    /** Delivery and pickup slots (dates), by service option. */
    val slots = HashMap<String, List<String>>()
    /** Client apps, and replays of live videos. */
    val clients = ArrayList<JSONObject>()
    val replays = ArrayList<JSONObject>()
    /** Reservations: customer id to its "reserved", "waitlisted" and "expired" arrays. */
    val reservations = HashMap<String, JSONObject>()
    /** Analytics events received, by collector. */
    val renberixEvents = ArrayList<JSONObject>()
    val blynkEvents = ArrayList<Pair<String, JSONObject>>()

    private val reviews = HashMap<String, MutableList<JSONObject>>()
    private val questions = HashMap<String, MutableList<JSONObject>>()
    private val points = HashMap<String, Int>()
    private val birthdays = HashMap<String, String>()
    private val notifications = ArrayList<JSONObject>()
    private val registered = HashMap<String, JSONObject>()
    private val tags = HashMap<String, MutableList<String>>()
    private val leafletPrices = HashMap<String, String>()
    /** Storefront access tokens, one per app id, issued on first ask. */
    private val storefrontTokens = HashMap<String, String>()
    private val ids = AtomicInteger(1)

    fun start(): ShopStandIn {
        server.dispatcher = this
        server.start()
        return this
    }

    /** Points the app's base URLs at this server. */
    fun pointAppAtIt() {
        AppConstants.BASE_API_URL = baseUrl
        ApiConstants.RESERVATION_BASE_URL = baseUrl
        ApiConstants.renberixUrl = "$baseUrl/renberix/events"
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val q = { name: String -> url.queryParameter(name) ?: "" }
        val body = request.body.readUtf8()
        val json = { if (body.isBlank()) JSONObject() else JSONObject(body) }
        val path = url.encodedPath
        synchronized(this) {
            return when {
                path == "/api/v2/storedata" -> ok(JSONObject().put("appid", q("appid")).put("version", q("version"))
                    .put("language_code", q("language_code")).put("dev", q("dev") == "true")
                    .put("store", JSONObject().put("name", "Store ${q("appid")}")).put("storefront_access_token", storefrontToken(q("appid"))))
                path.startsWith("/api/v1/customer/") && request.getHeader("X-Shopify-Storefront-Access-Token") !in storefrontTokens.values ->
                    error(401, "Invalid storefront access token")
                path == "/api/v1/login" || path == "/api/v1/customer/login" -> {
                    val email = json().optString("email")
                    if (customers[email] != null && customers[email] == json().optString("password")) signedIn(email)
                    else error(401, "Unidentified customer")
                }
                path == "/api/v1/customer/multipass" -> {
                    val email = multipassTokens[json().optString("multipass_token")]
                    if (email != null) signedIn(email) else error(401, "Invalid multipass token")
                }
                path == "/api/v1/register" -> {
                    val customer = json()
                    val id = "gid://shopify/Customer/${ids.getAndIncrement()}"
                    registered[id] = customer
                    customers[customer.optString("email")] = customer.optString("password")
                    ok(JSONObject().put("customer_id", id).put("email", customer.optString("email")))
                }
                path == "/api/v1/customers/tag" -> {
                    val customer = registered["gid://shopify/Customer/${q("customer_id")}"] ?: registered[q("customer_id")]
                    if (customer == null || customer.optString("email") != q("email")) error(404, "Unknown customer")
                    else {
                        val list = tags.getOrPut(q("customer_id")) { ArrayList() }
                        list.add("app-${q("version")}")
                        ok(JSONObject().put("customer_id", q("customer_id")).put("tags", JSONArray(list)))
                    }
                }
                path == "/api/v1/country-codes" -> ok(JSONObject().put("country_codes", JSONArray(countryCodes[q("appid")] ?: emptyList<String>())))
                path == "/api/v1/countries" -> ok(JSONObject().put("countries", JSONArray(countries[q("appid")] ?: emptyList<String>())))
                path == "/api/v1/store-credits" -> ok(JSONObject().put("customer_id", q("customer_id"))
                    .put("credits", storeCredits[q("customer_id")] ?: 0))
                path == "/api/v1/otp/email" || path == "/api/v1/otp/phone" -> {
                    val to = json().optString(if (path.endsWith("email")) "email" else "phone")
                    val requestId = "otp-${ids.getAndIncrement()}"
                    sentOtps[requestId] = to to (100000 + (to.hashCode() and 0xFFFF)).toString()
                    ok(JSONObject().put("request_id", requestId).put("sent_to", to))
                }
                path == "/api/v1/otp/verify" -> {
                    val sent = sentOtps[json().optString("request_id")]
                    val verified = sent != null && sent.second == json().optString("otp")
                    ok(JSONObject().put("verified", verified).put("customer", if (verified) sent!!.first else JSONObject.NULL))
                }
                path == "/api/v1/delivery/slots" -> ok(JSONObject().put("service_option", q("service_option"))
                    .put("slots", JSONArray(slotsFor(q("service_option")))))
                path == "/api/v1/delivery/validate" -> slotAnswer(q("date") in slotsFor(q("service_option")), q("date"))
                path == "/api/v1/pickup/validate" -> slotAnswer(q("date") in slotsFor(q("service_option")) && q("pickup_time").isNotEmpty(), "${q("date")} ${q("pickup_time")}")
                path == "/api/v1/delivery/custom" -> ok(JSONObject().put("method_name", q("method_name"))
                    .put("available", q("method_name") in listOf("delivery", "pickup")))
                path == "/api/v1/route/product" -> ok(JSONObject().put("appid", q("appid")).put("product_id", json().optString("product_id"))
                    .put("protected", stock.contains(json().optString("product_id"))))
                path == "/api/v1/discount/stack" -> {
                    val cart = json().optJSONObject("cart") ?: JSONObject()
                    val total = cart.optInt("original_total_price")
                    val codes = json().optJSONArray("coupons") ?: JSONArray()
                    var off = 0
                    var valid = codes.length() > 0
                    for (i in 0 until codes.length()) {
                        val coupon = coupons[codes.optString(i)]
                        if (coupon == null || total < coupon.first) valid = false else off += coupon.second
                    }
                    ok(JSONObject().put("valid", valid).put("discount", if (valid) off else 0).put("total", if (valid) total - off else total))
                }
                path == "/api/v1/reviews" && request.method == "POST" -> {
                    val review = json()
                    val list = reviews.getOrPut(review.optString("product_id")) { ArrayList() }
                    list.add(JSONObject().put("id", "r${ids.getAndIncrement()}").put("rating", review.optInt("rating"))
                        .put("text", review.optString("text")).put("votes", 0))
                    ok(JSONObject().put("reviews", JSONArray(list)))
                }
                path == "/api/v1/reviews" -> {
                    // Two reviews a page; the cursor, when sent, is the id after which the page starts.
                    val list = reviews[q("product_id")] ?: emptyList<JSONObject>()
                    val from = if (q("cursor").isEmpty()) (q("page").toIntOrNull() ?: 1).minus(1) * 2
                    else list.indexOfFirst { it.optString("id") == q("cursor") } + 1
                    val page = list.drop(from).take(2)
                    ok(JSONObject().put("reviews", JSONArray(page))
                        .put("next_cursor", if (from + 2 < list.size) page.last().optString("id") else JSONObject.NULL))
                }
                path == "/api/v1/reviews/detail" -> {
                    val review = reviews[q("product_id")]?.firstOrNull { it.optString("id") == q("review_id") }
                    if (review == null) error(404, "Unknown review") else ok(JSONObject().put("review", review))
                }
                path == "/api/v1/reviews/vote" -> {
                    val review = reviews.values.flatten().firstOrNull { it.optString("id") == q("answer_id") }
                    if (review == null) error(404, "Unknown review") else {
                        review.put("votes", review.optInt("votes") + if (json().optString("vote") == "down") -1 else 1)
                        ok(JSONObject().put("reviews", JSONArray(listOf(review))))
                    }
                }
                path == "/api/v1/questions" && request.method == "POST" -> {
                    val question = json()
                    questions.getOrPut(question.optString("product_id")) { ArrayList() }
                        .add(JSONObject().put("id", ids.getAndIncrement()).put("question", question.optString("question")).put("votes", 0))
                    ok(JSONObject().put("product_id", question.optString("product_id")))
                }
                path == "/api/v1/questions" -> ok(JSONObject().put("questions", JSONArray(questions[q("product_id")] ?: emptyList<JSONObject>())))
                path == "/api/v1/questions/vote" -> {
                    val question = questions.values.flatten().firstOrNull { it.optInt("id").toString() == q("answer_id") }
                    if (question == null) error(404, "Unknown answer") else {
                        question.put("votes", question.optInt("votes") + 1)
                        ok(JSONObject().put("questions", JSONArray(listOf(question))))
                    }
                }
                path == "/api/v1/rewards" -> rewards(q("email"))
                path == "/api/v1/rewards/earn" -> {
                    points[q("email")] = (points[q("email")] ?: 0) + 100
                    ok(JSONObject().put("email", q("email")).put("points", points[q("email")]))
                }
                path == "/api/v1/rewards/redeem" -> {
                    val cost = q("rule_id").toInt() * 100
                    val have = points[q("email")] ?: 0
                    if (have < cost) error(400, "Not enough points") else {
                        points[q("email")] = have - cost
                        ok(JSONObject().put("email", q("email")).put("points", have - cost))
                    }
                }
                path == "/api/v1/rewards/points" -> ok(JSONObject().put("email", q("email")).put("rule_type", q("rule_type"))
                    .put("points", points[q("email")] ?: 0))
                path == "/api/v1/rewards/birthday" -> {
                    birthdays[q("email")] = q("birthdate")
                    rewards(q("email"))
                }
                path == "/api/v1/orders" -> ok(JSONObject().put("customer_id", q("customer_id"))
                    .put("orders", JSONArray(orders[q("customer_id")] ?: emptyList<JSONObject>())))
                path == "/api/v1/reorder" -> {
                    val order = orders.values.flatten().firstOrNull { it.optString("id") == q("order_id") }
                    if (order == null) error(404, "Unknown order") else ok(order)
                }
                path == "/api/v1/available-products" -> {
                    val wanted = json().optJSONArray("variant_ids") ?: JSONArray()
                    val available = (0 until wanted.length()).map { wanted.optString(it) }.filter { it in stock }
                    ok(JSONObject().put("available", JSONArray(available)))
                }
                path == "/api/v1/clients" -> {
                    val found = clients.filter {
                        if (q("appid").isNotEmpty()) it.optString("appid") == q("appid")
                        else it.optString("name").contains(q("query"), ignoreCase = true)
                    }
                    ok(JSONObject().put("apps", JSONArray(found)))
                }
                path == "/api/v1/push-notifications" -> {
                    val sent = json().put("id", "n${ids.getAndIncrement()}").put("sent_at", System.currentTimeMillis() / 1000)
                    notifications.add(sent)
                    ok(sent)
                }
                path == "/api/v1/notifications" -> ok(JSONObject().put("since", q("first_open_time")).put("notifications",
                    JSONArray(notifications.filter { it.optString("appid") == q("appid") && it.optLong("sent_at") >= (q("first_open_time").toLongOrNull() ?: 0) })))
                path == "/api/v1/analytics/push-notifications" -> {
                    val page = q("page").toIntOrNull() ?: 1
                    ok(JSONObject().put("page", page).put("notifications",
                        JSONArray(notifications.filter { it.optString("appid") == q("appid") }.drop((page - 1) * 10).take(10))))
                }
                path == "/api/v1/analytics/app" -> ok(JSONObject().put("appid", q("appid"))
                    .put("push_notifications", notifications.count { it.optString("appid") == q("appid") }))
                path == "/api/v1/leaflet/register" -> ok(JSONObject().put("id", "leaflet-${json().optString("appid")}-${json().optString("email")}"))
                path.startsWith("/leaflet/") -> {
                    val update = json()
                    leafletPrices[update.optString("variant_id")] = update.optString("price")
                    ok(JSONObject().put("id", request.getHeader("X-Price-Testing")).put("price", leafletPrices[update.optString("variant_id")]))
                }
                path == "/api/v1/replays" -> ok(JSONObject().put("videos", JSONArray(replays.filter {
                    it.optString("category") == q("category") && it.optString("start_time") >= q("start_time") && it.optString("id") != q("video_id")
                })))
                path == "/api/v1/replays/detail" -> replays.firstOrNull { it.optString("id") == q("id") }?.let { ok(it) } ?: error(404, "Unknown replay")
                path.startsWith("/blynk/") -> {
                    blynkEvents.add(path to json())
                    ok(JSONObject().put("recorded", blynkEvents.size))
                }
                path == "/renberix/events" -> {
                    renberixEvents.add(json().put("cookie", request.getHeader("Cookie") ?: ""))
                    ok(JSONObject().put("recorded", renberixEvents.size))
                }
                path == "/api/v1/mobile/dashboard/cart" -> reservation(request, body)
                path.startsWith("/api/v1/mobile/remove/") -> {
                    val cart = reservationsOf(request)
                    val id = path.substringAfterLast("/")
                    val removed = listOf("reserved", "waitlisted").any { remove(cart.getJSONArray(it)) { item -> item.optString("reservationId") == id } }
                    if (removed) ok(JSONObject().put("removed", id)) else error(404, "Reservation $id not found")
                }
                else -> error(404, "No such path: $path")
            }
        }
    }

    /** The storefront access token of an app id, issued on first ask. */
    @Synchronized
    fun storefrontToken(appId: String): String = storefrontTokens.getOrPut(appId) { UUID.randomUUID().toString() }

    private fun reservation(request: RecordedRequest, body: String): MockResponse {
        if (request.getHeader("X-SHOPIFY-CUSTOMER-ID").isNullOrEmpty()) return error(401, "Sign in to see your reservations")
        val cart = reservationsOf(request)
        if (request.method == "GET") return ok(JSONObject().put("data", cart))
        // Adding a reserved item to the cart takes it out of the reserved list.
        val variantId = JSONObject(body).getJSONObject("productDetails").optString("variantId")
        return if (remove(cart.getJSONArray("reserved")) { it.getJSONObject("productDetail").optString("variantId") == variantId })
            ok(JSONObject().put("added", variantId))
        else error(404, "Variant $variantId is not reserved")
    }

    private fun reservationsOf(request: RecordedRequest): JSONObject =
        reservations.getOrPut(request.getHeader("X-SHOPIFY-CUSTOMER-ID") ?: "") {
            JSONObject().put("reserved", JSONArray()).put("waitlisted", JSONArray()).put("expired", JSONArray())
        }

    private fun remove(items: JSONArray, match: (JSONObject) -> Boolean): Boolean {
        for (i in 0 until items.length()) {
            if (match(items.getJSONObject(i))) {
                items.remove(i)
                return true
            }
        }
        return false
    }

    private fun slotsFor(serviceOption: String) = slots[serviceOption] ?: emptyList()

    private fun slotAnswer(valid: Boolean, slot: String) =
        if (valid) ok(JSONObject().put("slot", slot).put("valid", true)) else error(422, "Slot $slot is not available")

    private fun signedIn(email: String) = ok(JSONObject().put("access_token", "token-${email.hashCode()}").put("email", email))

    private fun rewards(email: String) =
        ok(JSONObject().put("email", email).put("points", points[email] ?: 0).put("birthdate", birthdays[email] ?: JSONObject.NULL))

    private fun ok(json: JSONObject) = MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(json.toString())

    private fun error(code: Int, message: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(JSONObject().put("message", message).toString())

    companion object {
        /** The stand-in of this test run, started on first use and pointed at by the app. */
        val shared: ShopStandIn by lazy { ShopStandIn().start().also { it.pointAppAtIt() } }
    }
}
