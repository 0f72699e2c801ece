/*
 * Extracts the "params" object from the JSON string in an intent's "uri-call-param" extra.
 */
package com.melnerix.utils

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object UriCallUtils {

    /**
     * 解析UriCall传过来的参数
     *
     * intent 页面传过来的参数
     * returns 解析后的参数
     */
    @JvmStatic
    fun parseUriCallParams(intent: Intent): JSONObject? {
        try {
            val paramsStr: String? = intent.getStringExtra("uri-call-param")
            // A missing extra, or "params" that is missing or not an object, throws here; the
            // exception is printed and null is returned.
            return JSON.parseObject(paramsStr)["params"] as JSONObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
