/*
 * Implements the client contract by building a fresh CoroutineCall per request. The two remote
 * lookups await a PreviewApi deferred and publish the response's apps list into LiveData. The two
 * local operations go straight to Client.Dao. Nothing is cached across calls, so each lookup
 * returns a new LiveData instance.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.model.response.Client
import com.vajro.robin.kotlin.data.network.PreviewApi
import kotlinx.coroutines.Dispatchers

/**
 *  Implements the contract for client repo.
 *
 *  @see[PreviewApi]
 *  @see[Client]
 */
internal class ClientRepositoryImpl(
    private val context: Context,
    private val previewApi: PreviewApi,
    val clientDao: Client.Dao
) : ClientRepository
{
    override fun searchClients(query: String): CoroutineCall<LiveData<List<Client>>> {
        return object : CoroutineCall<LiveData<List<Client>>>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            private val clientLiveData = MutableLiveData<List<Client>>()

            override suspend fun execute(): LiveData<List<Client>> {
                val response = previewApi.getClientListAsync(query).await()
                // postValue hands the value to the main thread asynchronously, so the LiveData
                // returned on the next line may still be empty until that posted update runs;
                // observers receive the list then.
                clientLiveData.postValue(response.apps)
                return clientLiveData
            }
        }
    }

    override fun getQrCodeApp(appId: String): CoroutineCall<LiveData<List<Client>>> {
        return object : CoroutineCall<LiveData<List<Client>>>(
            dispatcher = Dispatchers.Default,
            context = Dispatchers.Main
        ) {
            private val clientLiveData = MutableLiveData<List<Client>>()

            override suspend fun execute(): LiveData<List<Client>> {
                val response = previewApi.getAppByAppIdAsync(appId).await()
                // Same flow as searchClients: the app-id lookup yields a list, which may hold zero
                // or several clients, posted the same way.
                clientLiveData.postValue(response.apps)
                return clientLiveData
            }
        }
    }

    override fun insertClient(client: Client): CoroutineCall<Unit> {
        // Uses Dispatchers.IO rather than Default, unlike the network calls, for the local DAO write.
        return object : CoroutineCall<Unit>(
            dispatcher = Dispatchers.IO,
            context = Dispatchers.Main
        ) {

            override suspend fun execute(): Unit {
                clientDao.insert(client)
                return Unit
            }
        }
    }

    override fun getAllClientHistory2(): CoroutineCall<List<Client>> {
        return object : CoroutineCall<List<Client>>(
            dispatcher = Dispatchers.IO,
            context = Dispatchers.Main
        ) {

            override suspend fun execute(): List<Client> {
                // toList yields a List matching the declared return type; an empty history gives
                // an empty list.
                return clientDao.getAllClientHistory().toList()
            }
        }
    }
}
