/*
 * Splits a count of seconds into day, hour, minute and second parts. Each part is formatted to at
 * least two digits and exposed as a prefix (every digit but the last) and a suffix (the last
 * digit). The rendered flag changes only through markRendered.
 */
package app.countdown

/**
 * The time left on a countdown, split into days, hours, minutes and seconds of two digits each.
 */
class CountdownState(secondsLeft: Long, val isRunning: Boolean) {
    /**
     * For example, 93784 seconds gives days "01", hours "02" (7384 / 3600), minutes "03" (184 /
     * 60) and seconds "04".
     */
    private val days = digits(secondsLeft / 86400)
    private val hours = digits(secondsLeft % 86400 / 3600)
    private val minutes = digits(secondsLeft % 3600 / 60)
    private val seconds = digits(secondsLeft % 60)
    private val hasDays = secondsLeft >= 86400

    val daysPrefix = days.prefix
    val daysSuffix = days.suffix
    val hoursPrefix = hours.prefix
    val hoursSuffix = hours.suffix
    val minutesPrefix = minutes.prefix
    val minutesSuffix = minutes.suffix
    val secondsPrefix = seconds.prefix
    val secondsSuffix = seconds.suffix

    var rendered = false
        private set

    fun hasDays() = hasDays

    fun markRendered(rendered: Boolean) {
        this.rendered = rendered
    }

    private fun digits(value: Long): CountDigit {
        // %02d pads but never truncates, so 100 days gives "100", with prefix "10" and suffix "0".
        val text = "%02d".format(value)
        return CountDigit(text.dropLast(1), text.takeLast(1))
    }
}
