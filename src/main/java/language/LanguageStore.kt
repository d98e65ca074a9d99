/*
 * Gives app.translation's LanguageStore a name in this package.
 */
package language

typealias LanguageStore = app.translation.LanguageStore
