package app.repository

import app.support.CoroutineCall
import app.addressresponse.CountryResponse
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.AddAddressApi
import kotlinx.coroutines.Dispatchers

/**
 * All the operations related to adding an address are implemented here.
 *
 * Note : Kotlin Co-routines based request and response.
 *
 */
class AddAddressRepositoryImpl (
    private val addAddressApi: AddAddressApi
) : AddAddressRepository {

    override fun fetchAllCountries(): CoroutineCall<CountryResponse> {
        // The app id comes from AppConstants, so every call asks for the same country list.
        return object : CoroutineCall<CountryResponse>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            /**
             * Errors from the API surface from await() and are left for the CoroutineCall caller
             * to handle.
             */
            override suspend fun execute(): CountryResponse =
                addAddressApi.fetchAllCountryAsync(AppConstants.APP_ID).await()
        }
    }
}
