/*
 * The replay list call's videos, null if absent.
 */
package replay

import com.google.gson.annotations.SerializedName

data class ReplayVideoList(@SerializedName("videos") val videos: List<ReplayLiveVideo>?)
