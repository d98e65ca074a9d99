/*
 * Exercises the repositories for clients, notifications, analytics, events, store details,
 * leaflets, replays and widget timers against the shared standIn. Several of them read from or
 * write to an in-memory Room database. setUp sets APP_ID to "store1", turns developer mode off and
 * builds a fresh database. tearDown turns developer mode off again, clears DYNAMIC_BASE_API_URL
 * and closes the database, so global flags changed in one test never reach the next. The
 * store-detail tests switch developerModeEnabled partway through to show the same call giving the
 * developer answer.
 */
package app.repository

import analytics.BlynkAnalyticsCheckoutClickedRequest
import analytics.BlynkAnalyticsMakePaymentRequest
import analytics.BlynkAnalyticsRemoveCartRequest
import analytics.BlynkAnalyticsRequest
import android.app.Application
import androidx.room.Room
import app.database.AppDatabase
import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.model.response.Client
import com.vajro.robin.kotlin.data.network.AppAnalyticsApi
import com.vajro.robin.kotlin.data.network.BlynkAnalyticsApi
import com.vajro.robin.kotlin.data.network.ClientApi
import com.vajro.robin.kotlin.data.network.LeafletApi
import com.vajro.robin.kotlin.data.network.NotificationApi
import com.vajro.robin.kotlin.data.network.PreviewApi
import com.vajro.robin.kotlin.data.network.ReplayLiveVideoApi
import com.vajro.robin.kotlin.data.network.SplashApi
import entity.WidgetTimer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import request.LeafletRegisterRequestBody
import request.LeafletUpdateRequestBody
import request.LoginRequestBody
import request.PushNotificationRequestBody
import stubs.ShopStandIn
import testing.api
import testing.idleMainUntil
import testing.resultOnMain

@RunWith(RobolectricTestRunner::class)
class StoreRepositoriesTest {
    private val standIn = ShopStandIn.shared
    private lateinit var context: Application
    private lateinit var database: AppDatabase

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        AppConstants.APP_ID = "store1"
        ApiConstants.developerModeEnabled = false
        standIn.pointAppAtIt()
        // The in-memory database is new for each test. Main-thread queries are allowed so that DAO
        // calls made directly from the test can run.
        database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun tearDown() {
        ApiConstants.developerModeEnabled = false
        AppConstants.DYNAMIC_BASE_API_URL = ""
        database.close()
    }

    @Test
    fun pushNotificationsSentShowInNotificationsAndAnalytics() {
        val clients = ClientRepository2.create(arrayOf(context, api<ClientApi>()))
        // The sent notification's id is used below to check the per-app push analytics.
        val sent = clients.sendPushNotification(PushNotificationRequestBody("store1", "Sale", "Half price")).resultOnMain().getOrThrow()
        assertEquals("Sale", sent.title)

        // The notification API takes the app id first, as the repository passes it.
        val notifications = NotificationRepository.factory.create(arrayOf(context, api<NotificationApi>()))
            .getNotifications("0", "store1").resultOnMain().getOrThrow()
        assertEquals(listOf("Half price"), notifications.notifications!!.map { it.message })

        val analytics = AppAnalyticsRepository.create(arrayOf(context, api<AppAnalyticsApi>()))
        // One notification was sent for store1 in this test, so the count is 1.
        assertEquals(1, analytics.fetchAppAnalytics("store1").resultOnMain().getOrThrow().pushNotifications)
        assertEquals(listOf(sent.id), analytics.fetchPushNotificationAnalytics("store1", "1").resultOnMain().getOrThrow().notifications!!.map { it.id })
    }

    @Test
    fun blynkEventsArePostedToTheGivenUrl() {
        val blynk = BlynkAnalyticsRepository.create(arrayOf(context, api<BlynkAnalyticsApi>()))
        val url = "${standIn.baseUrl}/blynk/events"
        // The list is emptied so that it holds only the four events sent below, in the order they
        // were sent.
        standIn.blynkEvents.clear()
        blynk.sendBlynkAnalytics(url, BlynkAnalyticsRequest("view", "live1")).resultOnMain().getOrThrow()
        blynk.sendRemoveCartAnalytics(url, BlynkAnalyticsRemoveCartRequest("live1", "p1")).resultOnMain().getOrThrow()
        blynk.sendMakePaymentAnalytics(url, BlynkAnalyticsMakePaymentRequest("live1", "12.50")).resultOnMain().getOrThrow()
        blynk.sendCheckoutClickedAnalytics(url, BlynkAnalyticsCheckoutClickedRequest("live1", listOf("p1"))).resultOnMain().getOrThrow()
        // Each recorded pair is destructured and its second part read as JSON. An event is
        // recognised by the first field it has, in the order event, product_id, amount, products.
        assertEquals(listOf("view", "p1", "12.50", "[\"p1\"]"), standIn.blynkEvents.map { (_, e) ->
            e.opt("event")?.toString() ?: e.opt("product_id")?.toString() ?: e.opt("amount")?.toString() ?: e.get("products").toString() })
    }

    @Test
    fun clientsAreSearchedFoundByIdAndKeptInTheHistory() {
        standIn.clients.add(JSONObject().put("appid", "a1").put("name", "Teesme Boutique"))
        standIn.clients.add(JSONObject().put("appid", "a2").put("name", "Other Shop"))
        // This repository takes the database's client DAO as a third argument, after the context
        // and the API.
        val clients = ClientRepository.create(arrayOf(context, api<PreviewApi>(), database.clientDao()))
        // "boutique" finds a1 even though its name has a capital B, and it does not find a2.
        val found = clients.searchClients("boutique").resultOnMain().getOrThrow()
        idleMainUntil { found.value != null }
        assertEquals(listOf("a1"), found.value!!.map { it.appId })
        // getQrCodeApp looks a client up by app id and gives a list holding that one client.
        val byId = clients.getQrCodeApp("a2").resultOnMain().getOrThrow()
        idleMainUntil { byId.value != null }
        assertEquals("Other Shop", byId.value!!.single().name)

        clients.insertClient(Client("a2", "Other Shop")).resultOnMain().getOrThrow()
        // The database is new for this test, so after one insert the history holds exactly that
        // client.
        assertEquals(listOf(Client("a2", "Other Shop")), clients.getAllClientHistory2().resultOnMain().getOrThrow())

        // Only a2 comes back, the one whose name contains "Shop".
        val list = ClientRepository2.create(arrayOf(context, api<ClientApi>())).getClientList("shop").resultOnMain().getOrThrow()
        idleMainUntil { list.value != null }
        assertEquals(listOf("a2"), list.value!!.map { it.appId })
    }

    @Test
    fun storeDetailsAskTheDevEndpointInDeveloperMode() {
        val clients = ClientRepository2.create(arrayOf(context, api<ClientApi>()))
        val normal = JSONObject(clients.getStoreDetails("store1").resultOnMain().getOrThrow().string())
        // The normal answer carries the app version. In developer mode the answer has dev set to
        // true and an empty version.
        assertEquals(AppConstants.VAJRO_VERSION, normal.getString("version"))
        ApiConstants.developerModeEnabled = true
        val dev = JSONObject(clients.getStoreDetails("store1").resultOnMain().getOrThrow().string())
        assertTrue(dev.getBoolean("dev"))
        assertEquals("", dev.getString("version"))
    }

    @Test
    fun storeRepositorySignsInAndReadsStoreDataInBothModes() {
        val store = StoreRepositoryImpl(context, api<SplashApi>(), database.clientDao())
        standIn.customers["shopper@b.c"] = "pw"
        // The right password gives an answer containing access_token, and a wrong one gives a
        // failure.
        assertTrue(store.splashLogin(LoginRequestBody("shopper@b.c", "pw")).resultOnMain().getOrThrow().string().contains("access_token"))
        assertTrue(store.splashLogin(LoginRequestBody("shopper@b.c", "wrong")).resultOnMain().isFailure)

        assertEquals("Store store1", JSONObject(store.getStoreDetails("store1").resultOnMain().getOrThrow().string()).getJSONObject("store").getString("name"))
        ApiConstants.developerModeEnabled = true
        assertTrue(JSONObject(store.getStoreDetails("store1").resultOnMain().getOrThrow().string()).getBoolean("dev"))

        // The base URL is set before fetchDevStoreDetails is called, and tearDown clears it
        // afterwards.
        AppConstants.DYNAMIC_BASE_API_URL = standIn.baseUrl
        assertTrue(JSONObject(store.fetchDevStoreDetails().resultOnMain().getOrThrow().string()).getBoolean("dev"))
        ApiConstants.developerModeEnabled = false
        // With developer mode off again, the same call gives the normal answer with the version.
        assertEquals(AppConstants.VAJRO_VERSION, JSONObject(store.fetchDevStoreDetails().resultOnMain().getOrThrow().string()).getString("version"))
    }

    @Test
    fun leafletRegistersAndUpdatesAPriceAtTheGivenUrl() {
        val leaflet = LeafletRepository.create(arrayOf(context, api<LeafletApi>()))
        val id = leaflet.leafletRegister(LeafletRegisterRequestBody("store1", "l@b.c")).resultOnMain().getOrThrow()!!.id!!
        // The price update goes to the URL given in the call. The answer keeps the id returned at
        // registration and the new price.
        val updated = leaflet.updatePriceTesting(id, "${standIn.baseUrl}/leaflet/prices", LeafletUpdateRequestBody("v1", "9.99")).resultOnMain().getOrThrow()!!
        assertEquals(id to "9.99", updated.id to updated.price)
    }

    @Test
    fun replaysAreListedByCategoryAndFoundById() {
        standIn.replays.add(JSONObject().put("id", "r1").put("category", "dresses").put("title", "Spring").put("start_time", "2026-12-01"))
        standIn.replays.add(JSONObject().put("id", "r2").put("category", "dresses").put("title", "Winter").put("start_time", "2026-12-10"))
        val replays = ReplayLiveVideoRepository.create(arrayOf(context, api<ReplayLiveVideoApi>()))
        // Only r2 comes back, because its start time is after the one given. r1 starts before it.
        assertEquals(listOf("r2"), replays.getReplayLiveVideoList("dresses", "2026-12-05", "").resultOnMain().getOrThrow().videos!!.map { it.id })
        assertEquals("Spring", replays.getReplayLiveVideo("r1").resultOnMain().getOrThrow().title)
    }

    @Test
    fun widgetTimersAreInsertedUpdatedDeletedAndCleared() {
        val timers = WidgetTimerRepository(database.widgetTimerDao())
        // Room's LiveData only runs its query while it has an observer. An empty observeForever
        // keeps value up to date so the test can read it.
        timers.widgetTimers.observeForever { }
        timers.upsertWidgetTimer(WidgetTimer("store1", "c1", "w1", "end", "10"))
        timers.upsertWidgetTimer(WidgetTimer("store1", "c2", "w1", "end", "30"))
        // This row has the same store, customer and widget as the first one, so it replaces its
        // value 10 with 20 rather than adding a third row.
        timers.upsertWidgetTimer(WidgetTimer("store1", "c1", "w1", "end", "20"))
        // Room delivers changes asynchronously, so the test waits for them. The values are sorted
        // because the row order is not fixed.
        idleMainUntil { timers.widgetTimers.value?.map { it.value }?.sorted() == listOf("20", "30") }
        assertEquals(listOf("20", "30"), timers.widgetTimers.value!!.map { it.value }.sorted())
        // A second widget of the same customer gets a row of its own.
        timers.upsertWidgetTimer(WidgetTimer("store1", "c1", "w2", "end", "40"))
        idleMainUntil { timers.widgetTimers.value?.size == 3 }
        assertEquals(listOf("w1" to "20", "w1" to "30", "w2" to "40"), timers.widgetTimers.value!!.map { it.widgetId to it.value }.sortedBy { it.second })

        // Deletes only c2's rows, leaving the two that belong to c1.
        timers.deleteWidgetTimers(timers.widgetTimers.value!!.filter { it.customerId == "c2" })
        idleMainUntil { timers.widgetTimers.value?.size == 2 }
        assertEquals(listOf("c1", "c1"), timers.widgetTimers.value!!.map { it.customerId })
        timers.deleteAll()
        // After deleteAll the list is empty, but the value is still non-null.
        idleMainUntil { timers.widgetTimers.value?.isEmpty() == true }
        assertTrue(timers.widgetTimers.value!!.isEmpty())
    }
}
