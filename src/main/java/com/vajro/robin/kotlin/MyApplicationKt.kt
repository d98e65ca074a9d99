package com.vajro.robin.kotlin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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

    fun isNetworkAvailable(): Boolean {
        val manager = context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
