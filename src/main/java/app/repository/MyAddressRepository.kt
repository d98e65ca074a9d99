/*
 * Exposes a factory that builds MyAddressRepositoryImpl from an untyped argument array, expecting
 * a Context at index 0 and a MyAddressApi at index 1.
 */
package app.repository

import android.content.Context
import app.support.Logger
import com.vajro.robin.kotlin.data.network.MyAddressApi
import app.factory.ServiceFactory

interface MyAddressRepository {
    companion object {
        val factory = MyAddressRepositoryFactory
    }

    object MyAddressRepositoryFactory : ServiceFactory<MyAddressRepository>() {
        override fun create(args: Array<out Any?>): MyAddressRepository {
            try {
                val appContext = args[0]
                require(appContext is Context) { "args[0] must be a Context" }

                val myAddressApi = args[1]
                require(myAddressApi is MyAddressApi) { "args[1] must be a MyAddressRepository" }

                return MyAddressRepositoryImpl(appContext,myAddressApi)
            } catch (e: Exception) {
                Logger.e("MyAddressRepository",e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
