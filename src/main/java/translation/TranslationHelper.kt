/*
 * Same alias as in helpers, for code in the translation package.
 */
package translation

typealias TranslationHelper = util.TranslationHelper
