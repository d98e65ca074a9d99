/*
 * Holds the Context and MyAddressApi handed over by the factory and adds no methods.
 */
package app.repository

import android.content.Context
import com.vajro.robin.kotlin.data.network.MyAddressApi

internal class MyAddressRepositoryImpl(
    private val context: Context,
    private val myAddressApi: MyAddressApi): MyAddressRepository {

}
