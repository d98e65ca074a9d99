/*
 * Declares the client contract: a search and an app-id lookup that return LiveData lists, plus a
 * local insert and a full history read through Client.Dao, each wrapped in a CoroutineCall. Its
 * companion factory requires three arguments in fixed order, Context, PreviewApi and Client.Dao,
 * and checks each type before casting.
 */
package app.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.Client
import com.vajro.robin.kotlin.data.network.PreviewApi
import app.factory.ServiceFactory

/**
 * This interface describes the contract for client repo.
 *
 * Note : Kotlin Co-routines based request and response.
 *
 */
interface ClientRepository {
    /**
     * The two lookups wrap their result in LiveData, while getAllClientHistory2 returns a plain
     * List.
     */
    fun searchClients(query: String): CoroutineCall<LiveData<List<Client>>>
    fun getQrCodeApp(appId: String): CoroutineCall<LiveData<List<Client>>>
    fun insertClient(client: Client): CoroutineCall<Unit>
    fun getAllClientHistory2(): CoroutineCall<List<Client>>

    companion object ClientRepositoryFactory : ServiceFactory<ClientRepository>() {

        /**
         * Creates a new instance of [ClientRepository].
         *
         * @param args expected in this order:
         * [Context]
         * [PreviewApi]
         * [Client.Dao]
         */
        override fun create(args: Array<out Any?>): ClientRepository {

            return try {
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                val context = args[0] as Context

                if (args[1] !is PreviewApi) throw IllegalArgumentException("args[1] must be a ClientRepository")
                val previewApi = args[1] as PreviewApi

                // Index 2 must hold a Client.Dao; a missing third element throws an index
                // exception that the catch also rewraps as RuntimeException.
                if (args[2] !is Client.Dao) throw IllegalArgumentException("args[2] must be a Client.Dao")
                val clientDao = args[2] as Client.Dao

                ClientRepositoryImpl(context, previewApi, clientDao)
            } catch (e: Exception) {
                Log.e("AuthRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }

}
