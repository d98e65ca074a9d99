/*
 * Gson reply carrying the countries list, which itself may be null.
 */
package app.addressresponse

import com.google.gson.annotations.SerializedName

data class CountryResponse(@SerializedName("countries") val countries: List<String>?)
