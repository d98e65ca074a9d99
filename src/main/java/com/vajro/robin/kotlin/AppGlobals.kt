/*
 * Top-level shortcuts to the application instance, MyApplicationKt and the shared Logger.
 */
package com.vajro.robin.kotlin

import app.support.Logger

val appInstance: MyApplication get() = MyApplication.instance
val appUtils = MyApplicationKt
val appLogger = Logger
val errorLogger = Logger
val errorReporter = Logger
