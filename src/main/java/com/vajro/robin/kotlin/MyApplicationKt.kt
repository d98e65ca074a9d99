/*
 * Each helper reaches MyApplication.instance or Logger. context() and isNetworkAvailable()
 * therefore work only after MyApplication.onCreate has set the instance.
 */
package com.vajro.robin.kotlin

import android.content.Context
import android.net.ConnectivityManager
import app.support.Logger

/**
 * App-wide helpers that Java and Kotlin callers reach as MyApplicationKt.x().
 */
object MyApplicationKt {
    @JvmStatic
    fun context(): Context = MyApplication.instance.applicationContext

    @JvmStatic
    fun logError(e: Exception, withStackTrace: Boolean) = Logger.logError(e, withStackTrace)

    @JvmStatic
    fun logWarning(e: Exception, withStackTrace: Boolean) = Logger.logWarning(e, withStackTrace)

    @JvmStatic
    fun logException(e: Exception, withStackTrace: Boolean) = Logger.logException(e, withStackTrace)

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Uses the deprecated activeNetworkInfo. Having no active network gives false, and so does
        // a network that exists but is not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
