/*
 * Carries one config result back through ConfigCallback: each constructor sets only its own field
 * and leaves the others at 0, 0f, 0.0 or null, so the receiver must know which field its request
 * fills.
 */
package com.oblatia.framework.ui.config

import org.json.JSONArray
import org.json.JSONObject

/**
 * 配置结果值封装
 */
class ConfigValue {
    var intValue: Int = 0
    var floatValue: Float = 0f
    var doubleValue: Double = 0.0
    var stringValue: String? = null
    var objectValue: JSONObject? = null
    var arrayValue: JSONArray? = null

    /**
     * Sent with every field at its default as a bare completion signal.
     */
    constructor()

    constructor(value: Int) {
        intValue = value
    }

    constructor(value: Float) {
        floatValue = value
    }

    constructor(value: Double) {
        doubleValue = value
    }

    constructor(value: String?) {
        stringValue = value
    }

    constructor(value: JSONObject?) {
        objectValue = value
    }

    constructor(value: JSONArray?) {
        arrayValue = value
    }
}
