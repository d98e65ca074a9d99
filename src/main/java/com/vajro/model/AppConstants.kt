package com.vajro.model

import android.graphics.Typeface

/**
 * App-wide settings. Every value is a var so that the store data, a run or a test can set it;
 * the base URLs point at the shop's servers (a run or test points them at the stand-in).
 */
object AppConstants {
    /**
     * Empty until set; SplashActivity sends it when fetching the store data.
     */
    var APP_ID = ""
    var VAJRO_VERSION = "1.0"
    var BASE_API_URL = "http://localhost:8080"
    var DYNAMIC_BASE_API_URL = ""
    /**
     * Null until the store data arrives, and AuthApi sends an empty token meanwhile.
     */
    var SHOPIFY_STOREFRONT_ACCESSTOKEN: String? = null
    var DEFAULT = "Default"
    var DEFAULT_TITLE = "Default Title"
    var ACCENT_COLOR = "#FF4081"
    var SYSTEM_BAR_COLOR = "#303F9F"
    var TOOLBAR_COLOR = "#3F51B5"
    var TOOLBAR_CONTENT_COLOR = "#FFFFFF"
    var HAS_PREVIEW_MODE_ENABLED = false
    /**
     * The leading spaces let these follow a number directly, as in "2 hrs".
     */
    var HR = " hr"
    var HRS = " hrs"
    var MIN = " min"
    var MINS = " mins"
    var TYPEFACE_BOLD: Typeface = Typeface.DEFAULT_BOLD
    var TYPEFACE_DEFAULT: Typeface = Typeface.DEFAULT
    var EVENT = "identify"
    var LOGIN_STATUS: String? = null
    var LOGIN_TYPE: String? = null
    var SOCIAL_LOGIN_TYPE: String? = null
    var RENBERIX_COOKIE = ""
    var collectionId: String? = null
}
