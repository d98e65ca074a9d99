/*
 * Gson fills apps from the "apps" array; absent, it stays null.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

data class ClientListResponse(@SerializedName("apps") val apps: List<ClientApp>?)
