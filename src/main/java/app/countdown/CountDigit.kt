/*
 * Pairs two strings, prefix and suffix, compared by content as a data class.
 */
package app.countdown

data class CountDigit(
    val prefix: String,
    val suffix: String
)
