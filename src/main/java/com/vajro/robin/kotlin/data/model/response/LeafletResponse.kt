/*
 * Reply of both leaflet calls: an id and a price, as text.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class LeafletResponse(@SerializedName("id") val id: String?, @SerializedName("price") val price: String?)
