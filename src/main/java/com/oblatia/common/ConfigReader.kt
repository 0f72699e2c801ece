/*
 * Turns entries of a JSON setting object, or DebugConfig keys, into nullable values, returning
 * null instead of throwing when a key is missing or its value is unusable.
 */
package com.oblatia.common

import android.graphics.Color
import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtils
import org.json.JSONObject

/**
 * 配置数据读取
 */
object ConfigReader {
    fun readBoolean(json: JSONObject, field: String): Boolean? {
        return parseBoolean(json, field)
    }

    fun readColor(json: JSONObject, field: String): Int? {
        return parseColor(json, field)
    }

    fun readString(json: JSONObject, field: String): String? {
        return parseString(json, field)
    }

    fun readDebugColor(debugField: String): Int? {
        return loadDebugColor(debugField)
    }

    /**
     * reader runs only when DebugConfig has the key, so a present key gets the reader's own
     * default and an absent one gets null.
     */
    fun <T : Any> readDebugValue(
        debugField: String,
        reader: (DebugConfig, String) -> T?
    ): T? {
        return loadDebugValue(debugField, reader)
    }

    private fun parseColor(parent: JSONObject, field: String): Int? {
        var color: Int? = null
        try {
            if (parent.has(field)) {
                // The text is trimmed and reordered by toHexColor before parsing; a bad hex digit
                // makes parseColor throw, which is logged and gives null.
                color = parent.optString(field).trim().toHexColor()?.let { Color.parseColor(it) }
            }
        } catch (e: Exception) {
            LogUtils.logWarnWithError("HqppController", "getConfigColor", e)
        }
        return color
    }

    private fun parseBoolean(parent: JSONObject, field: String): Boolean? {
        var value: Boolean? = null
        try {
            if (parent.has(field)) {
                // optBoolean gives false for a value that is neither a boolean nor the text true
                // or false, so a present key never yields null.
                value = parent.optBoolean(field)
            }
        } catch (e: Exception) {
            LogUtils.logWarnWithError("HqppController", "getConfigBool", e)
        }
        return value
    }

    private fun parseString(parent: JSONObject, field: String): String? {
        return parent.optString(field).let { s ->
            if (s.isEmpty() || s == "null") null else s
        }
    }

    /**
     * 读取单个颜色 debug 配置
     */
    private fun loadDebugColor(debugField: String): Int? {
        val debug = DebugConfig
        return if (debug.getInstance().hasKey(debugField))
            try {
                // No RRGGBBAA reordering happens here: the debug text goes straight to
                // Color.parseColor, and any parse failure gives null.
                Color.parseColor(debug.getInstance().getString(debugField))
            } catch (e: Exception) {
                null
            }
        else null
    }

    /**
     * 读取单个 debug 配置
     */
    private fun <T : Any> loadDebugValue(
        debugField: String,
        reader: (DebugConfig, String) -> T?
    ): T? {
        val debug = DebugConfig
        return if (debug.getInstance().hasKey(debugField)) reader(debug.getInstance(), debugField) else null
    }

    /**
     * 转为 Color.parseColor 可识别的格式，#RRGGBBAA 转为 #AARRGGBB
     */
    private fun String.toHexColor(): String? {
        return run {
            if (!startsWith("#")) "#$this" else this
        }.let { hex ->
            when (hex.length) {
                // Moves the trailing alpha pair to the front, so "#11223344" becomes "#44112233".
                9 -> "#" + hex.substring(7, 9) + hex.substring(1, 7)
                7 -> hex
                else -> {
                    // 样式模板配置出错，暂时不处理
                    LogUtils.logWarn("HqppController", "Error color: $hex")
                    null // 颜色值不对，不处理
                }
            }
        }
    }
}
