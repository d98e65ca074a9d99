/*
 * Fixed translation key names grouped into objects, with each function returning one constant
 * string.
 */
package translation

/**
 * Translation keys of the alert texts.
 */
object AlertTranslationKeys {
    fun titleKey() = "alert_no_internet_title"
    fun messageKey() = "alert_no_internet_message"
    fun retryKey() = "alert_retry"
    fun getLoadingKey() = "alert_loading"
    fun getOkKey() = "alert_ok"
    fun getYesKey() = "alert_yes"
    fun getNoKey() = "alert_no"
}

/**
 * Keys for the relative day labels.
 */
object DateTranslationKeys {
    fun today() = "date_today"
    fun yesterday() = "date_yesterday"
}

object OptionTranslationKeys {
    fun titleKey() = "option_default_title"
}

/**
 * One key per time unit's label, from days down to seconds.
 */
object TimerLabels {
    fun daysPrefix() = "timer_days"
    fun hoursPrefix() = "timer_hours"
    fun minutesPrefix() = "timer_minutes"
    fun secondsPrefix() = "timer_seconds"
}
