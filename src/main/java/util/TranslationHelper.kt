package util

/**
 * Texts of the selected language by translation key; a key with no text gives the fallback.
 */
object TranslationHelper {
    var selectedLanguage = "en"
    val translations = HashMap<String, String>()

    /**
     * A missing key gives the fallback. selectedLanguage plays no part in this lookup.
     */
    fun fetchTranslation(key: String, fallback: String): String = translations[key] ?: fallback

    fun translate(key: String, fallback: String) = fetchTranslation(key, fallback)

    fun getTranslation(key: String, fallback: String) = fetchTranslation(key, fallback)

    fun getselectedLanguage(): String = selectedLanguage

    fun currentLanguage() = getselectedLanguage()
}
