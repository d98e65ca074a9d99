/*
 * Lets app.translation code use translation.AlertTranslationKeys under this same name.
 */
package app.translation

typealias AlertTranslationKeys = translation.AlertTranslationKeys
