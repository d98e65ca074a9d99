/*
 * On start, the application stores itself in the companion's instance, which AppGlobals and
 * MyApplicationKt read. It then configures the Facebook SDK from string resources, turning off
 * automatic event logging and advertiser id collection, before initializing it.
 */
package com.vajro.robin.kotlin

import android.app.Application
import app.support.Logger
import cart.CartManager
import com.facebook.FacebookSdk
import com.teesmeboutique.R

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first: instance is lateinit, so any read before this line throws.
        instance = this
        // The SDK is used offline only (login state, logout): no events are sent at start.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.setAdvertiserIDCollectionEnabled(false)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
    }

    fun getCartManager() = CartManager

    fun logException(e: Exception, withStackTrace: Boolean) = Logger.logException(e, withStackTrace)

    companion object {
        lateinit var instance: MyApplication
    }
}
