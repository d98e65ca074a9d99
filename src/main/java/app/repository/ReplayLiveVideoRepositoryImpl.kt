/*
 * Fetches replay videos through ReplayLiveVideoApi. Each method returns a CoroutineCall that sends
 * nothing until subscribed. The request then runs on the IO dispatcher, and its result or failure
 * is delivered on the main dispatcher.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import com.vajro.robin.kotlin.data.network.ReplayLiveVideoApi
import kotlinx.coroutines.Dispatchers
import replay.ReplayLiveVideo
import replay.ReplayVideoList

internal class ReplayLiveVideoRepositoryImpl(
    private val context: Context,
    private val api: ReplayLiveVideoApi
) : ReplayLiveVideoRepository {

    override fun getReplayLiveVideoList(category: String, startTime: String, videoId: String): CoroutineCall<ReplayVideoList> {
        return object : CoroutineCall<ReplayVideoList>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ReplayVideoList {
                // category, startTime and videoId go to the API unchanged; any of them may be
                // empty text.
                return api.getReplayLiveVideoListAsync(category, startTime, videoId).await()
            }
        }
    }

    override fun getReplayLiveVideo(id: String): CoroutineCall<ReplayLiveVideo> {
        return object : CoroutineCall<ReplayLiveVideo>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ReplayLiveVideo {
                return api.getReplayLiveVideoAsync(id).await()
            }
        }
    }
}
