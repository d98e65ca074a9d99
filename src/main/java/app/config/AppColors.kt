/*
 * Holds eleven mutable, nullable colour settings as strings, each defaulting to an empty string
 * rather than null.
 */
package app.config

data class AppColors(
    var accent: String? = "",
    var badge: String? = "",
    var badge_text: String? = "",
    var buy_button: String? = "",
    var option_value: String? = "",
    var primary: String? = "",
    var primary_dark: String? = "",
    var share_button: String? = "",
    var sub_collection: String? = "",
    var toolbar: String? = "",
    var toolbar_content: String? = ""
)
