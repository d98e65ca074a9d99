/*
 * Lets code refer to the shared Logger under the name ErrorLogger.
 */
package app.support

typealias ErrorLogger = Logger
