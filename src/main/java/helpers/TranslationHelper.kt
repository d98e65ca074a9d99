/*
 * Lets code in helpers use util's TranslationHelper under this name.
 */
package helpers

typealias TranslationHelper = util.TranslationHelper
