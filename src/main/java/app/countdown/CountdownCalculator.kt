package app.countdown

import app.support.AppUtils

/**
 * Works out a countdown from ISO times (yyyy-MM-dd'T'HH:mm:ss.SSS'Z', as AppUtils parses them).
 */
class CountdownCalculator {

    /**
     * The digits count down to [endTime]; the countdown runs while now is before [expiresAt].
     * A widget that stops at its end time passes that time for both.
     */
    fun calculate(endTime: String, expiresAt: String): CountdownState {
        val now = AppUtils.getCurrentEpochSeconds()
        // Clamped at zero, so a past end time shows all zeros instead of negative digits.
        val secondsLeft = maxOf(0L, AppUtils.parseEpochSeconds(endTime) - now)
        // Running stops at expiresAt itself: equal seconds count as stopped.
        return CountdownState(secondsLeft, now < AppUtils.parseEpochSeconds(expiresAt))
    }
}
