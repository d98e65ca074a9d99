/*
 * Lets app.common code use util.TranslationHelper under this same name.
 */
package app.common

typealias TranslationHelper = util.TranslationHelper
