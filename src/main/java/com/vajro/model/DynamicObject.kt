package com.vajro.model

import org.json.JSONObject

/**
 * A home-screen widget entry: its config (title and add-on config) and what a click opens.
 */
class DynamicObject {
    /**
     * Every value starts empty, never null.
     */
    var widget = Widget()
    var imageUrl = ""
    var aspectRatio = 0.0
    var type = ""
    var value = ""

    class Widget {
        var title = JSONObject()
        var addOnConfig = JSONObject()
    }
}
