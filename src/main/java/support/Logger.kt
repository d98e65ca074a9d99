/*
 * Gives app.support's Logger this name in the support package.
 */
package support

typealias Logger = app.support.Logger
