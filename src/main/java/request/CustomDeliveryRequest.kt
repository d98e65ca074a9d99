/*
 * One method name, matching the custom delivery call's query value.
 */
package request

import com.google.gson.annotations.SerializedName

data class CustomDeliveryRequest(@SerializedName("method_name") val methodName: String)
