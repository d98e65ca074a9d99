/*
 * Holds only a Duration split into hours, minutes and seconds.
 */
package timer

class Countdown {
    data class Duration(val hours: Int, val minutes: Int, val seconds: Int)
}
