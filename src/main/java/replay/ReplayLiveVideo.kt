package replay

import com.google.gson.annotations.SerializedName

/**
 * One replay: id, category, title and start time, all as text and all nullable.
 */
data class ReplayLiveVideo(
    @SerializedName("id") val id: String?,
    @SerializedName("category") val category: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("start_time") val startTime: String?
)
