package com.oblatia.common

import org.json.JSONObject

/**
 * A style config read from the config center: whether it is switched on and the JSON it came from.
 * fetch reads it again through load, which each config overrides to read its fields after calling
 * super.load() (which clears what the last read left).
 */
abstract class BaseConfig {
    private var enabled = false
    private var configJson: JSONObject? = null

    fun fetch() {
        load()
    }

    open fun load() {
        enabled = false
        configJson = null
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setConfigJson(json: JSONObject?) {
        configJson = json
    }
}
