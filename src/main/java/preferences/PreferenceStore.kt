/*
 * Reads text settings through the application context on each call.
 */
package preferences

import android.content.Context
import com.vajro.robin.kotlin.MyApplicationKt

/**
 * The app's saved settings (SharedPreferences "app_preferences").
 */
object PreferenceStore {
    const val PREFS_NAME = "app_preferences"

    /**
     * A missing key gives the default; a non-text value stored under the key throws
     * ClassCastException.
     */
    fun getString(key: String, default: String): String? =
        MyApplicationKt.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, default)

    fun getValue(key: String, default: String) = getString(key, default)
}
