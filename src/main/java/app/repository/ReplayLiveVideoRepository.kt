/*
 * Declares a request for a replay video list, taking category, start time and video id, and one
 * for a single replay by id, each as a CoroutineCall. The companion factory builds
 * ReplayLiveVideoRepositoryImpl from a Context at index 0 and a ReplayLiveVideoApi at index 1.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import app.support.ErrorLogger
import com.vajro.robin.kotlin.data.network.ReplayLiveVideoApi
import app.factory.ServiceFactory
import replay.ReplayLiveVideo
import replay.ReplayVideoList

interface ReplayLiveVideoRepository {

    fun getReplayLiveVideoList(category:String, startTime:String, videoId:String):
            CoroutineCall<ReplayVideoList>

    fun getReplayLiveVideo(id: String):
            CoroutineCall<ReplayLiveVideo>

    companion object ReplayLiveVideoRepositoryFactory : ServiceFactory<ReplayLiveVideoRepository>() {
        override fun create(args: Array<out Any?>): ReplayLiveVideoRepository {
            try {
                if (args[0] !is Context)
                    throw IllegalArgumentException("args[0] must be a Context")

                val context: Context = args[0] as Context

                if (args[1] !is ReplayLiveVideoApi)
                    throw IllegalArgumentException("args[1] must be a ReplayLiveVideoRepository")

                val replayLiveVideoApi: ReplayLiveVideoApi = args[1] as ReplayLiveVideoApi

                return ReplayLiveVideoRepositoryImpl(context, replayLiveVideoApi)
            } catch (e: Exception) {
                // Failures, including an array shorter than two, are logged through ErrorLogger
                // and rethrown as a RuntimeException carrying only the message text.
                ErrorLogger.log("ReplayLiveVideoRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
