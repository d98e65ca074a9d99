/*
 * Lets app.common code use helpers.PriceFormatter under this same name.
 */
package app.common

typealias PriceFormatter = helpers.PriceFormatter
