/*
 * Checks AppUtils helpers one area at a time under Robolectric. The areas are global-id encoding,
 * number, duration and date formatting, tag and default-title rules, translated option values,
 * saved credentials, the stored first epoch time, address conversion, cart filtering and device
 * info. Many helpers read process-wide globals, so each test sets a global just before the call it
 * affects.
 */
package app.support

import address.MailingAddress
import android.content.Context
import com.vajro.model.ApiConstants
import com.vajro.model.AppConstants
import com.vajro.model.CartProduct
import com.vajro.model.CurrentUserProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.PreferenceStore
import storage.LocalStorage
import timer.Countdown
import util.TranslationHelper
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The translation map, the contact-for-price tag and the hide-default-variant flag are
     * process-wide, so values set by one test would otherwise reach the next. The tag tests start
     * from "" and false.
     */
    @After
    fun tearDown() {
        TranslationHelper.translations.clear()
        ApiConstants.contactForPriceTag = ""
        ApiConstants.hideDefaultVariantEnabled = false
    }

    @Test
    fun globalIdsAreEncodedAndTheAddressIdDecodedBack() {
        // Only the trailing number 55 is expected back after the round trip, so the type path and
        // the model_name query are dropped.
        val addressId = "gid://shopify/MailingAddress/55?model_name=CustomerAddress"
        val encoded = AppUtils.encodeMailingAddressId(addressId)
        assertNotEquals(addressId, encoded)
        assertFalse(encoded.contains("\n"))
        assertEquals("55", AppUtils.decodeAddressId(encoded))
        // Values that are not global ids pass both ways unchanged.
        assertEquals("55", AppUtils.encodeMailingAddressId("55"))
        assertEquals("c2hvcA==", AppUtils.decodeAddressId("c2hvcA=="))
        // Customer and order ids are read back with RequestSigner.decode, not decodeAddressId, and
        // only their trailing numbers are expected.
        assertEquals("42", util.RequestSigner.decode(AppUtils.encodeCustomerId("gid://shopify/Customer/42")))
        assertEquals("7", util.RequestSigner.decode(AppUtils.encodeOrderId("gid://shopify/Order/7")))
    }

    @Test
    fun numbersDurationsAndDatesAreFormatted() {
        // 1,234,567 becomes one decimal of millions, 1.2M, while 999 and 0 are printed as they
        // are.
        assertEquals("1.2M", AppUtils.formatCompactNumber(1_234_567))
        assertEquals("999", AppUtils.formatCompactNumber(999))
        assertEquals("0", AppUtils.formatCompactNumber(0))
        // 3725 seconds is 3600 + 120 + 5, so the expected duration is 1 hour, 2 minutes, 5
        // seconds.
        assertEquals(Countdown.Duration(1, 2, 5), AppUtils.secondsToDuration(3725))

        // The default zone and both shared formatters are set to GMT, so the results do not depend
        // on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
        AppUtils.isoDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        AppUtils.alternativeIsoDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        assertEquals(1709632800L, AppUtils.parseEpochSeconds("2024-03-05T10:00:00.000Z"))
        assertEquals("05 Mar 24", AppUtils.formatDateShort("2024-03-05T10:00:00.000Z"))
        // A zone left on the shared formatter by other code does not move the day.
        AppUtils.isoDateFormat.timeZone = TimeZone.getTimeZone("GMT+14")
        // 10:00 GMT plus 14 hours is midnight of the next day, so an unchanged "05 Mar 24" shows
        // the day is not taken from that formatter's zone.
        assertEquals("05 Mar 24", AppUtils.formatDateShort("2024-03-05T10:00:00.000Z"))
        // Without the milliseconds the string is expected to fail to parse; runCatching turns the
        // exception into a failed result.
        assertTrue(runCatching { AppUtils.parseEpochSeconds("2024-03-05T10:00:00Z") }.isFailure)
    }

    @Test
    fun tagsPathsAndDefaultTitlesAreRecognised() {
        assertFalse(AppUtils.isContactPriceTag("call"))
        ApiConstants.contactForPriceTag = "call"
        // The tag list is expected to be read as comma-separated with surrounding spaces ignored,
        // and matching is case-sensitive, as "Call" shows.
        assertTrue(AppUtils.isContactPriceTag("sale, call "))
        assertFalse(AppUtils.isContactPriceTag("Call"))

        assertTrue(AppUtils.isCollectionPath(listOf("shop", "products", "x")))
        assertFalse(AppUtils.isCollectionPath(listOf("shop", "pages")))

        // isDefaultProduct is expected to ignore case and to accept "default" alone.
        assertTrue(AppUtils.isDefaultProduct("default title"))
        assertTrue(AppUtils.isDefaultProduct("DEFAULT"))
        assertFalse(AppUtils.isHiddenDefaultVariant("Default Title"))
        ApiConstants.hideDefaultVariantEnabled = true
        assertTrue(AppUtils.isHiddenDefaultVariant("Default Title"))
        // Once option_default_title is translated, the default title is "Standard", so the English
        // "Default Title" stops counting as hidden.
        TranslationHelper.translations["option_default_title"] = "Standard"
        assertEquals("Standard", AppUtils.getDefaultTitle())
        assertFalse(AppUtils.isHiddenDefaultVariant("Default Title"))
    }

    @Test
    fun translatedValuesUseTheLastMatchOrTheName() {
        val data = JSONArray()
            .put(JSONObject().put("value", "s").put("translate_key", "size_s").put("name", "Small"))
            .put(JSONObject().put("value", "m").put("translate_key", "size_m").put("name", "Medium"))
        TranslationHelper.translations["size_m"] = "Mittel"
        // "s" has no translation for size_s and falls back to its name. "m" is translated. "xl"
        // matches no entry and gives "".
        assertEquals("Small", AppUtils.getTranslatedValue(data, "s"))
        assertEquals("Mittel", AppUtils.getTranslatedValue(data, "m"))
        assertEquals("", AppUtils.getTranslatedValue(data, "xl"))
    }

    @Test
    fun savedCredentialsComeFromEitherStore() {
        // Both files are opened by the stores' own names, so the keys written below land where
        // AppUtils reads them.
        val prefs = context.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE)
        val storage = context.getSharedPreferences(LocalStorage.STORAGE_NAME, Context.MODE_PRIVATE)
        assertFalse(AppUtils.hasSavedCredentials())
        // commit writes synchronously, so the next check already sees both values.
        storage.edit().putString("CustomerEmailPrefs", "a@b.c").putString("CustomerPassword", "pw").commit()
        assertTrue(AppUtils.hasSavedCredentials())
        // An email in the first store wins, and its missing password is not taken from the second.
        prefs.edit().putString("USER EMAIL", "x@b.c").commit()
        assertFalse(AppUtils.hasSavedCredentials())
        prefs.edit().putString("USER PASSWORD", "pw2").commit()
        assertTrue(AppUtils.hasSavedCredentials())
    }

    @Test
    fun theFirstEpochTimeIsKept() {
        // With nothing saved, the stored time reads as an empty string.
        assertEquals("", AppUtils.getStoredEpochTime(context))
        AppUtils.saveEpochTimeIfEmpty(context)
        val first = AppUtils.getStoredEpochTime(context)!!
        // The saved value is in epoch seconds, checked against the current time with a 5-second
        // margin.
        assertTrue(Math.abs(first.toLong() - System.currentTimeMillis() / 1000) < 5)
        // Writing "12" to epoch_time in epoch_time_table simulates an earlier save, which the next
        // saveEpochTimeIfEmpty must leave as it is.
        context.getSharedPreferences("epoch_time_table", Context.MODE_PRIVATE).edit().putString("epoch_time", "12").commit()
        AppUtils.saveEpochTimeIfEmpty(context)
        assertEquals("12", AppUtils.getStoredEpochTime(context))
    }

    @Test
    fun addressesConvertBothWaysAndProductsAreFilteredOut() {
        val mailing = MailingAddress("a1", "Ann", "Lee", "1 Road", "Flat 2", "Leeds", "United Kingdom", "GB", "Yorkshire", "LS1", "0113", "Shop")
        // All twelve values differ, so equality after the round trip shows that no field is
        // dropped or swapped.
        assertEquals(mailing, AppUtils.toMailingAddress(AppUtils.fromMailingAddress(mailing)))
        assertEquals("LS1", AppUtils.fromMailingAddress(mailing)!!.zipcode)
        assertEquals(null, AppUtils.fromMailingAddress(null))

        // p1 appears twice, and both copies must go.
        val products = listOf("p1", "p2", "p1").map { id -> CartProduct().apply { productID = id } }
        assertEquals(listOf("p2"), AppUtils.filterOutProduct(products, "p1").map { it.productID })
    }

    @Test
    fun deviceInfoCarriesTheAppValuesAndTheHashedDeviceId() {
        AppConstants.APP_ID = "app9"
        CurrentUserProvider.user = CurrentUserProvider("c1", "c1@b.c")
        val info = AppUtils.getDeviceInfo()
        assertEquals("app9", info.appId)
        assertEquals("c1", info.shopifyCustomerId)
        assertEquals(AppConstants.VAJRO_VERSION, info.appVersion)
        assertEquals("7", info.buildVersion)
        assertEquals("false", info.previewApp)
        // Only the hash length, 64 characters, is checked.
        assertEquals(64, info.deviceHash.length)
        CurrentUserProvider.user = CurrentUserProvider("", "")
        assertEquals("", AppUtils.getDeviceInfo().shopifyCustomerId)
    }
}
