package storage

import android.content.Context
import com.vajro.robin.kotlin.MyApplicationKt

/**
 * The customer's stored values (SharedPreferences "local_storage"); a missing key reads as "".
 */
object LocalStorage {
    const val STORAGE_NAME = "local_storage"
    const val CUSTOMER_EMAIL_PREFS = "CustomerEmailPrefs"
    const val CUSTOMER_PASSWORD_PREFS = "CustomerPassword"

    /**
     * Never null: a missing key or a stored null both read as an empty string.
     */
    fun fetchValue(key: String): String =
        MyApplicationKt.context().getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""
}
