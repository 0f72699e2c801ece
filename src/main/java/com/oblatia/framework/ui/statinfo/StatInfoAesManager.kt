/*
 * Decides whether stat info is AES-encrypted, and with which key and version, from the "st_config"
 * entry of the config center. Every public entry point calls init first, which loads the config
 * once; init(true) reloads it. The first exception during encryption sets aesFailed, reports an
 * "st_aes_fail" event, and turns off encryption for the rest of the process, because no reload
 * clears that flag. Hosts in the bypass list are never encrypted, and getAesVersionFor also skips
 * hosts in the ignore list.
 */
package com.oblatia.framework.ui.statinfo

import android.net.Uri
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.statistics.StatisticsManager
import com.oblatia.framework.ui.config.ConfigCenter
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

/**
 * StatInfo AES加密管理器
 * 特点：支持动态降级
 * 1. 全局降级，降级后不会再进行aes加密
 * 2. 异常降级，当前接口加密时，发现异常，不再加密
 */
object StatInfoAesManager {
    private const val TAG = "StatInfoAesManager"
    const val statVersion = "sv"
    private var initialized = false
    private var abEnabled = false

    /**
     * center响应正常时，存储判断是否开启和加密key使用
     */
    private var enabled = false

    /**
     * 加密key
     */
    private var aesKey: String? = null

    /**
     * aes加密版本
     */
    private var aesVersion: String? = null

    /**
     * 非加密域名列表
     */
    private var bypassHosts: List<String>? = null

    /**
     * 只对部分接口生效（此处是黑名单）
     */
    private var ignoreHosts: List<String>? = null

    /**
     * 用于app运行期间，全局动态降级
     */
    private var aesFailed = false

    /**
     * Runs on first access to the object, so the config is loaded before any method body executes.
     */
    init {
        // 强制打开加密开关
        abEnabled = true
        init()
    }

    /**
     * 加密
     * @param url 请求地址
     * @param statinfo 待加密内容
     * @return null表示不进行aes加密
     */
    fun encryptStatInfo(url: String?, statinfo: String): String? {
        try {
            init()
            // The order of checks is switch, then failure flag, then key and version. A request
            // whose host is in the bypass list falls through to the final null.
            if (!abEnabled || !enabled) {
                return null
            }
            if (aesFailed) {
                return null
            }
            if (StringUtils.isEmpty(aesKey) || StringUtils.isEmpty(aesVersion)) {
                return null
            }
            if (!isBypassHost(url)) {
                return StatInfoAes.encrypt(aesKey, statinfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Because aesFailed is never reset, this block and its event are reached at most once
            // per process.
            aesFailed = true
            LogUtils.e(TAG, "AES 加密异常，后续不再进行加密：" + e.message)
            try {
                // 上报降级事件
                val map = hashMapOf<String, String>()
                map["event"] = "st_aes_fail"
                map["url"] = "${url}"
                map["aeskey"] = "${aesKey}"
                map["aesversion"] = "${aesVersion}"
                if (bypassHosts != null) {
                    map["bhs"] = "${bypassHosts}"
                }
                map["message"] = "${e.message}"
                StatisticsManager.getInstance(AppContextHolder.getContext()).sendEvent("/event", map)
            } catch (ee: Exception) {
                ee.printStackTrace()
            }
        }
        return null
    }

    /**
     * 只返回AES版本和开关。
     * @return null 表示不启用加密
     */
    fun getAesVersion(): String? {
        init()
        if (aesFailed) {
            return null
        }
        // Unlike getAesVersionFor, this ignores the host lists, so it answers only whether
        // encryption is on at all.
        if (!abEnabled || !enabled) {
            return null
        }
        return aesVersion
    }

    /**
     * 检测是否需要加密
     */
    fun getAesVersionFor(url: String?): String? {
        init()
        if (aesFailed) {
            return null
        }
        if ((!abEnabled || !enabled) || isBypassHost(url)) {
            return null
        }
        // A non-null return means the caller should encrypt for this URL. The URL must be outside
        // both the bypass and ignore lists.
        return if (isIgnoredHost(url)) {
            null
        } else {
            aesVersion
        }
    }

    /**
     * 是否在黑名单里面
     */
    fun isIgnoredHost(url: String?): Boolean {
        try {
            init()
            if (StringUtils.isEmpty(url)) {
                return false
            }
            if (!abEnabled || !enabled) {
                return false
            }
            if (aesFailed) {
                return false
            }
            if (ignoreHosts == null) {
                return false
            }
            val uri = Uri.parse(url)
            // Hosts are compared after passing through resolveHost, by exact equality. A list
            // entry with spaces around a comma never matches.
            val host = UiHostConfig.resolveHost(uri.host)

            for (ignoreHost in ignoreHosts!!) {
                if (!StringUtils.isEmpty(ignoreHost) && host?.equals(ignoreHost) == true) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 是否在非加密域名名单里面
     */
    private fun isBypassHost(url: String?): Boolean {
        try {
            init()

            if (StringUtils.isEmpty(url)) {
                return false
            }

            if (bypassHosts == null) {
                return false
            }
            val uri = Uri.parse(url)
            val host = UiHostConfig.resolveHost(uri.host)

            for (bypassHost in bypassHosts!!) {
                if (!StringUtils.isEmpty(bypassHost) && host?.equals(bypassHost) == true) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * initialized is set before the reset. If loading fails, later calls do not retry; only
     * init(true) reloads.
     */
    fun init(force: Boolean = false) {
        if (!initialized || force) {
            LogUtils.i(TAG, "==>init force:${force}")
            initialized = true
            resetCenterConfig()
            resetAbConfig()
        }
    }

    /**
     * 检测是否加密不可用（降级完成，或者当前不满足加密条件）
     */
    fun isEncryptUnavailable(): Boolean {
        // Mirrors the preconditions of encryptStatInfo without the host check, and any exception
        // counts as unavailable.
        try {
            init()
            if (!abEnabled || !enabled) {
                return true
            }
            if (aesFailed) {
                return true
            }
            if (StringUtils.isEmpty(aesKey) || StringUtils.isEmpty(aesVersion)) {
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun resetAbConfig() {
        try {
            LogUtils.i(TAG, "==>resetAbConfig")
            // Sets the switch on every time, so the A/B switch is never off in practice.
            abEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetCenterConfig() {
        try {
            LogUtils.i(TAG, "==>resetCenterConfig")
            val configObject = ConfigCenter.getInstance()?.getJsonObjectFor(AppContextHolder.getContext(), "quavolix_app_setting", "st_config")
            // When the config center returns nothing, the previously loaded values stay in place.
            if (configObject != null) {
                LogUtils.i(TAG,"获取配置为：${configObject}")

                enabled = configObject.optBoolean("status")
                if (enabled) {
                    aesKey = configObject.optString("key")
                    if(!StringUtils.isEmpty(aesKey)){
                        // The delivered key is stored reversed, for example "abc" becomes "cba".
                        // An empty key is left as it is.
                        aesKey = StringBuffer(aesKey!!).reverse().toString()
                    }
                    LogUtils.i(TAG,"下发key已反转")
                    aesVersion = configObject.optString("v")
                    LogUtils.i(TAG,"下发v :${aesVersion}")

                    val bhsText = configObject.optString("bhs")
                    // A comma-separated text such as "a.com,b.com" becomes ["a.com","b.com"];
                    // empty text gives null, which disables the list.
                    bypassHosts = if (StringUtils.isEmpty(bhsText)) null else bhsText?.split(",")
                    LogUtils.i(TAG,"下发bhs :${bhsText}")

                    val ignoreText = configObject.optString("ignore")
                    ignoreHosts = if (StringUtils.isEmpty(ignoreText)) null else ignoreText?.split(",")
                    LogUtils.i(TAG,"下发ignore :${ignoreText}")
                } else {
                    // A disabled config clears the key, version and both lists, so a later
                    // re-enable must supply them again.
                    aesKey = null
                    aesVersion = null
                    bypassHosts = null
                    ignoreHosts = null
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
