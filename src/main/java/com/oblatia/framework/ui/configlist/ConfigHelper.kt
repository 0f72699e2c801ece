/*
 * Reads entries from the cached config list text held by ConfigListService: getValidConfig parses
 * that text on each call, picks the object under data.confList for a type and drops it when the
 * current time lies outside its validity window. The public readers all build on it, either
 * testing for a result, reading one key of its list object or flattening its list.list array into
 * strings. Each method catches its own exceptions and falls back to null, false, the default value
 * or an empty list.
 */
package com.oblatia.framework.ui.configlist

import android.content.Context
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.sdk.core.LogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject

class ConfigHelper {
    /** The config reader's type under the name Java callers (ShareCardDialog) give it. */
    interface Companion {
        fun <T> getConfigValue(context: Context, type: String, key: String, defValue: T): Any?
    }

    companion object ConfigReader : Companion {
        /** The names under which Java callers reach this object. */
        @JvmField val Companion = this
        @JvmField val companion = this
        @JvmField val INSTANCE = this

        /**
         * 日志tag
         */
        private val TAG = "ConfigHelper"

        /**
         * 解析时间string，获取calendar对象，无法解析则返回null。
         */
        private fun parseTime(time: String?): Calendar? {
            if (time == null) {
                return null
            }
            try {
                // Text is read in the device's default time zone; text not starting with this
                // pattern throws ParseException, caught below, so the caller gets null.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val timeStamp = sdf.parse(time)
                val calendar = Calendar.getInstance().clone() as Calendar
                calendar.time = timeStamp
                return calendar
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * 判断是否有效
         */
        fun isValid(context: Context, type: String?): Boolean? {
            try {
                // getValidConfig returns null on its own errors, so a missing, expired or
                // unparseable type all give false.
                return getValidConfig(context, type) != null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * 获取配置
         */
        override fun <T> getConfigValue(context: Context, type: String, key: String, defValue: T): Any? {
            try {
                val json = getValidConfig(context, type)?.optJSONObject("list")
                // The type being missing, expired or without a list object, or the key being
                // absent (org.json opt gives null), all return defValue here.
                val value = json?.opt(key) ?: return defValue
                // The runtime type of defValue picks the conversion: Float accepts any Number,
                // Long widens a stored Int (5 becomes 5L), Short needs a stored Int, the rest need
                // that exact type. A mismatch throws and the catch returns defValue; a defValue of
                // any other type, or null, skips every branch and is returned as well.
                if (defValue is Int) {
                    return value as Int?
                } else if (defValue is Float) {
                    return (value as Number).toFloat()
                } else if (defValue is Double) {
                    return value as Double?
                } else if (defValue is Long) {
                    return if (value is Int) value.toLong() else value as Long?
                } else if (defValue is Short) {
                    return (value as Int).toShort()
                } else if (defValue is Boolean) {
                    return value as Boolean?
                } else if (defValue is String) {
                    return value as String
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return defValue
        }

        /**
         * 获取配置
         */
        fun getConfigString(context: Context, type: String, key: String): String? {
            try {
                val json = getValidConfig(context, type)?.optJSONObject("list")
                // optString gives an empty string for a missing key, so null comes back only when
                // the type or its list object is missing or expired.
                return json?.optString(key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 获取配置信息
         */
        fun getValidConfig(context: Context, type: String?): JSONObject? {
            try {
                val data = ConfigListService.getConfig() ?: return null
                // Without a data object json is null and the next line throws, which the catch
                // turns into null.
                val json = JSONObject(data).optJSONObject("data")
                val config = json.optJSONObject("confList")?.optJSONObject(type)
                //时间范围判断
                val validitity = config?.optJSONObject("validity")
                val start = validitity?.optString("start_time")
                val end = validitity?.optString("end_time")
                val calendarStart = parseTime(start)
                val calendarEnd = parseTime(end)
                // The window applies only when both times parse; if either is absent or malformed
                // the config is returned unchecked. Both ends are inclusive.
                if (calendarStart != null && calendarEnd != null) {
                    val now = System.currentTimeMillis()
                    if (now < calendarStart.timeInMillis || now > calendarEnd.timeInMillis) {
                        LogUtils.log(TAG, "超出时间范围，返回空,type为：$type")
                        return null
                    }
                }
                return config
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 获取配置信息
         */
        fun getConfigList(type: String): List<String>? {
            // Returned even on failure, so callers get a non-null list, empty or holding whatever
            // was added before an exception.
            var result = mutableListOf<String>()
            try {
                val context = AppContextHolder.getContext()
                val config = getValidConfig(context, type)
                if (config != null) {
                    val value = config.optJSONObject("list") ?: return result
                    val json = value.optJSONArray("list")
                    if (json != null) {
                        // JSONObject elements add each value as a string in key iteration order,
                        // strings are added as they are, anything else is skipped: ["a",
                        // {"x":"b"}, 3] gives [a, b].
                        for (i in 0 until json.length()) {
                            val obj = json.get(i)
                            if (obj is JSONObject) {
                                for (key in obj.keys()) {
                                    val v: String = obj.optString(key)
                                    result.add(v)
                                }
                            } else if (obj is String) {
                                result.add(obj)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    }
}
