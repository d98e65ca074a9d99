/*
 * Drives SplashViewModel through a StoreRepositoryImpl built on the SplashApi client and an
 * in-memory Room client DAO, against ShopStandIn.shared configured for app "splash1" with one
 * customer. Every view model call takes a success callback and a failure callback. The tests store
 * the result in a variable and wait until it is set. tearDown restores the static AppConstants and
 * AppSession values the tests change, so they do not leak into later tests.
 */
package app.splash

import android.content.Context
import android.net.ConnectivityManager
import androidx.room.Room
import app.database.AppDatabase
import testing.api
import app.repository.StoreRepositoryImpl
import app.support.AppSession
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.SplashApi
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferenceStore
import request.LoginRequestBody
import storage.LocalStorage
import stubs.ShopStandIn
import testing.idleMainUntil

@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {
    private val standIn = ShopStandIn.shared
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: SplashViewModel
    private var outcome: String? = null

    @Before
    fun setUp() {
        standIn.pointAppAtIt()
        AppConstants.APP_ID = "splash1"
        // The storefront token for "splash1" comes from ShopStandIn; the invalid-token cases
        // replace it with an empty string or null.
        AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN = standIn.storefrontToken("splash1")
        standIn.customers["saved@b.c"] = "pw"
        // A fresh in-memory database per test means no stored client rows carry over between
        // tests.
        viewModel = SplashViewModel(StoreRepositoryImpl(context, api<SplashApi>(),
            Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build().clientDao()))
    }

    @After
    fun tearDown() {
        AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN = null
        AppConstants.DYNAMIC_BASE_API_URL = ""
        AppSession.authToken = null
    }

    /**
     * outcome is reset before each call, so the wait ends only on this call's answer. Success is
     * recorded as "ok" and failure as the failure message.
     */
    private fun autoLogin(multipass: Boolean = false): String {
        outcome = null
        if (multipass) viewModel.autoLoginWithMultiPass({ outcome = "ok" }, { outcome = it })
        else viewModel.autoLogin({ outcome = "ok" }, { outcome = it })
        idleMainUntil { outcome != null }
        return outcome!!
    }

    @Test
    fun autoLoginUsesTheSavedCredentialsOfEitherStore() {
        // With nothing saved in either preferences file, auto login fails with "no saved login"
        // before any credentials are checked.
        assertEquals("no saved login", autoLogin())
        context.getSharedPreferences(LocalStorage.STORAGE_NAME, Context.MODE_PRIVATE).edit()
            .putString("CustomerEmailPrefs", "saved@b.c").putString("CustomerPassword", "wrong").commit()
        // Credentials from the LocalStorage file reach the server, and the wrong password is
        // rejected there.
        assertEquals("Unidentified customer", autoLogin())
        context.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("USER EMAIL", "saved@b.c").putString("USER PASSWORD", "pw").commit()
        // With both files filled, the correct pair in PreferenceStore is enough to sign in, even
        // though LocalStorage still holds the wrong password.
        assertEquals("ok", autoLogin())
        AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN = ""
        // An empty storefront token fails with its own message even though the saved credentials
        // are valid.
        assertEquals("Invalid Access token", autoLogin())
    }

    @Test
    fun multipassLoginNeedsAKnownToken() {
        // Multipass tokens map to customer emails, and AppSession.authToken supplies the token
        // sent; "mp-2" has no entry, so it is refused.
        standIn.multipassTokens["mp-1"] = "saved@b.c"
        AppSession.authToken = "mp-1"
        assertEquals("ok", autoLogin(multipass = true))
        AppSession.authToken = "mp-2"
        assertEquals("Invalid multipass token", autoLogin(multipass = true))
        AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN = null
        assertEquals("Invalid Access token", autoLogin(multipass = true))
    }

    @Test
    fun loginAndStoreQueriesReachTheServerUnlessOffline() {
        var answer: String? = null
        viewModel.login(LoginRequestBody("saved@b.c", "pw"), { answer = it.string() }, { answer = it.message })
        idleMainUntil { answer != null }
        assertTrue(answer!!.contains("access_token"))

        answer = null
        viewModel.sendQuery("splash1", { answer = it.string() }, { answer = it.message })
        idleMainUntil { answer != null }
        assertEquals("Store splash1", JSONObject(answer!!).getJSONObject("store").getString("name"))

        // With a dynamic base URL set, the store data comes from there for the configured app.
        AppConstants.DYNAMIC_BASE_API_URL = standIn.baseUrl
        answer = null
        viewModel.sendQuery("ignored", { answer = it.string() }, { answer = it.message })
        idleMainUntil { answer != null }
        // The answer carries appid "splash1" from AppConstants.APP_ID, not the "ignored" argument.
        assertEquals("splash1", JSONObject(answer!!).getString("appid"))

        // Without an active network, both calls fail with "NO INTERNET CONNECTION" before this
        // line returns, since no idling happens. The joined text shows that sendQuery's failure
        // ran first.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        answer = null
        viewModel.sendQuery("splash1", { answer = "success" }, { answer = it.message })
        viewModel.login(LoginRequestBody("saved@b.c", "pw"), { }, { answer += " / " + it.message })
        assertEquals("NO INTERNET CONNECTION / NO INTERNET CONNECTION", answer)
    }
}
