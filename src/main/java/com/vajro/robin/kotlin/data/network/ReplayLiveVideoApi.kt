/*
 * Retrofit interface; the list call filters by category, start time and video id, all as text, and
 * the detail call takes one id.
 */
package com.vajro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import replay.ReplayLiveVideo
import replay.ReplayVideoList
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Replays of past live videos.
 */
interface ReplayLiveVideoApi {
    @GET("api/v1/replays")
    fun getReplayLiveVideoListAsync(@Query("category") category: String, @Query("start_time") startTime: String, @Query("video_id") videoId: String): Deferred<ReplayVideoList>

    @GET("api/v1/replays/detail")
    fun getReplayLiveVideoAsync(@Query("id") id: String): Deferred<ReplayLiveVideo>
}
