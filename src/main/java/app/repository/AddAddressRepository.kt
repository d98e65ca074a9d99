/*
 * Declares the address contract, whose one call fetchAllCountries returns a CoroutineCall yielding
 * a CountryResponse. A companion factory builds the implementation from an untyped argument array.
 * It checks the argument type before casting, so a wrong or null argument fails early as a
 * RuntimeException.
 */
package app.repository

import android.util.Log
import app.support.CoroutineCall
import app.addressresponse.CountryResponse
import com.vajro.robin.kotlin.data.network.AddAddressApi
import app.factory.ServiceFactory

/**
 * All the operations related to adding an address are declared here.
 *
 * Note : Kotlin Co-routines based request and response.
 *
 */
interface AddAddressRepository {

    fun fetchAllCountries(): CoroutineCall<CountryResponse>

    companion object AddAddressRepositoryFactory : ServiceFactory<AddAddressRepository>() {

        override fun create(args: Array<out Any?>): AddAddressRepository {
            return try {
                // Only index 1 is read; an array with fewer than two elements throws an index
                // exception, which the catch below also rethrows as RuntimeException.
                if (args[1] !is AddAddressApi) throw IllegalArgumentException("args[1] must be a AddAddressRepository")
                val addAddressApi = args[1] as AddAddressApi

                AddAddressRepositoryImpl(addAddressApi)
            } catch (e: Exception) {
                Log.e("AddAddressRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

}
