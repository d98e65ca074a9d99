/*
 * Every method writes through android.util.Log. log and error take the caller's tag, while the
 * Throwable methods all use the fixed tag App with the exception's toString() as the message.
 * logException, logCaughtException, logUncaughtException and report all go through logError, so
 * they log at error level.
 */
package app.support

import android.util.Log

/**
 * The one logger: tagged messages, and exceptions with or without their stack trace.
 */
object Logger {
    private const val TAG = "App"

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun e(tag: String, message: String) = error(tag, message)

    fun logError(e: Throwable, withStackTrace: Boolean) {
        // Passing null as the throwable leaves the stack trace out of the entry.
        Log.e(TAG, e.toString(), if (withStackTrace) e else null)
    }

    fun logWarning(e: Throwable, withStackTrace: Boolean) {
        Log.w(TAG, e.toString(), if (withStackTrace) e else null)
    }

    fun logDebug(e: Throwable, withStackTrace: Boolean) {
        Log.d(TAG, e.toString(), if (withStackTrace) e else null)
    }

    fun logException(e: Throwable, withStackTrace: Boolean) = logError(e, withStackTrace)

    fun logCaughtException(e: Throwable, withStackTrace: Boolean) = logError(e, withStackTrace)

    fun logUncaughtException(e: Throwable, withStackTrace: Boolean) = logError(e, withStackTrace)

    fun report(e: Throwable, withStackTrace: Boolean) = logError(e, withStackTrace)
}
