/*
 * Phone country codes as a list of text, null if absent.
 */
package country

import com.google.gson.annotations.SerializedName

data class MobileCountryCode(@SerializedName("country_codes") val countryCodes: List<String>?)
