/*
 * Converts between objects, lists and JSON. The fastjson methods reshape an existing value by
 * serializing and parsing it again, while the Gson methods parse strings and catch parse errors.
 */
package com.melnerix.utils

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils {

    /**
     * 转换列表
     */
    @JvmStatic
    fun <T> toObjectList(list: MutableList<T>?, clazz: Class<T>): MutableList<T> {
        // A null list is serialized as an empty array, so the result is an empty list.
        return JSON.parseArray(JSON.toJSONString(list ?: mutableListOf<T>()), clazz)
    }

    /**
     * 转换为对象T
     */
    @JvmStatic
    fun <T> toBean(obj: Any?, clazz: Class<T>): T {
        // Null input is serialized as an empty string before it is parsed.
        return JSON.parseObject(JSON.toJSONString(obj ?: ""), clazz)
    }

    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): MutableList<T> {
        return try {
            Gson().fromJson(json,
                    TypeToken.getParameterized(MutableList::class.java, clazz).type)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception is printed and becomes an empty list, where fromJsonObject returns
            // null instead.
            mutableListOf()
        }
    }

    @JvmStatic
    fun <T> fromJsonObject(json: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


}
