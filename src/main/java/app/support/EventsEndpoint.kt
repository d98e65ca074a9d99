package app.support

import com.vajro.model.AppConstants

/**
 * Shared URL for the `/v1/events` endpoint, built once from
 * [AppConstants.BASE_API_URL] and the constant below.
 */
object EventsEndpoint {
    private const val EVENTS_URL = "/v1/events"

    /**
     * Computed once when this object is first accessed, so later changes to BASE_API_URL are not
     * picked up.
     */
    val eventsUrl: String = "${AppConstants.BASE_API_URL}$EVENTS_URL"
}
