/*
 * Holds mutable app settings: the id starts as null, the text fields start empty, and the aspect
 * ratio starts at zero.
 */
package app.config

data class AppConfig(
    var id: Int? = null,
    var language: String? = "",
    var region: String? = "",
    var currency: String? = "",
    var productImageAspectRatio: Float = 0f,
    var productImageAspectFill: Boolean = false,
)
