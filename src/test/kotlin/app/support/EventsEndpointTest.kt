/*
 * Checks that the events URL is the app's base API URL followed by /v1/events.
 */
package app.support

import com.vajro.model.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventsEndpointTest {
    @Test
    fun theEventsUrlIsTheBaseUrlWithTheEventsPath() {
        assertEquals(AppConstants.BASE_API_URL + "/v1/events", EventsEndpoint.eventsUrl)
    }
}
