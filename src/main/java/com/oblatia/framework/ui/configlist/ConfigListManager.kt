/*
 * Fetches the config list from the server on a background task, saves the response and its version
 * in a PreferenceStore, keeps the newest response in memory and hands it to registered callbacks.
 * Calling request, directly or through refresh or checkVersion, sets the loading flag and posts
 * requestConfig, which compares stored and returned versions to decide whether to save. Its
 * finally block clears the flag and notifies callbacks whatever the outcome. getConfig serves the
 * in-memory copy before the stored one.
 */
package com.oblatia.framework.ui.configlist

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.app.UserManager
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.task.TaskManager
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import java.util.Collections
import org.json.JSONObject

class ConfigListManager {

    /**
     * 结果回调
     */
    interface ResultCallback {
        fun onResult(data: String?)
    }

    private var storage: PreferenceStore? = null
    /**
     * Set in request and cleared only in the finally block of requestConfig.
     */
    private var loading = false
    private val TAG = "ConfigListManager"
    private val dataKey = "config_new_list_data"
    private val versionKey = "config_new_list_version"
    /**
     * Last response saved by this instance; getConfig prefers it over the stored text.
     */
    private var latestData: String? = null
    /**
     * Because the declared type is List, += and -= assign a new list each time, so notifyCallbacks
     * iterates the list held when it starts.
     */
    private var callbacks: List<ResultCallback> = Collections.synchronizedList(mutableListOf())

    /**
     * 获取存储容器
     */
    private fun getStorage(): PreferenceStore? {
        if (storage == null) {
            storage = PreferenceStore(AppContextHolder.getContext(), "config_new_list")
        }
        return storage
    }

    /**
     * 获取存储版本号
     */
    private fun getStoredVersion(): String? {
        try {
            val storage = getStorage() ?: return null
            return storage.getString(versionKey, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 执行回调
     */
    private fun notifyCallbacks(data: String?) {
        try {
            for (callback in callbacks) {
                if (callback == null) {
                    continue
                }
                try {
                    // Caught per callback so one throwing callback does not stop the rest from
                    // being notified.
                    callback.onResult(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加回调
     */
    fun addCallback(callback: ResultCallback) {
        try {
            // Membership is by equals, so each callback is registered at most once.
            if (!callbacks.contains(callback)) {
                callbacks += callback
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取配置列表
     */
    fun getConfig(): String? {
        if (latestData != null) {
            return latestData
        }
        val storage = getStorage() ?: return null
        return storage.getString(dataKey, null)
    }

    /**
     * 检测需要更新的版本号
     */
    fun checkVersion(version: String?) {
        try {
            // An empty version is ignored; any other value differing from the stored one,
            // including when none is stored, triggers refresh. Stored "5" with "6" refreshes, with
            // "5" does nothing.
            if (StringUtils.isEmpty(version)) {
                return
            }
            if (!StringUtils.isEqual(version, getStoredVersion())) {
                //请求并通知
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除回调
     */
    fun removeCallback(callback: ResultCallback) {
        try {
            if (callbacks.contains(callback)) {
                callbacks -= callback
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新列表并回调
     */
    fun refresh() {
        request(false)
    }

    /**
     * 是否强制更新
     */
    fun request(forceUpdate: Boolean) {
        //已经在请求则跳过
        if (loading) {
            // A call during a running request posts nothing; its caller still hears the outcome
            // through the callbacks when the running one finishes.
            return
        }
        loading = true
        TaskManager.getInstance().postRunnable("request_config") { requestConfig(forceUpdate, this) }
    }

    /**
     * 存储版本号
     */
    private fun saveVersion(version: String?) {
        try {
            val storage = getStorage() ?: return
            storage.putString(versionKey, version)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 请求配置
     */
    private fun requestConfig(forceUpdate: Boolean, manager: ConfigListManager) {
        try {
            // A forced update blanks the stored version and sends none, so the response is saved
            // even if its version matches the old one.
            val versionCur = if (forceUpdate) {
                //强制更新
                manager.saveVersion("")
                null
            } else {
                manager.getStoredVersion()
            }
            val url = UiHostConfig.getHost(UiHostConfig.getHostKey())
            var uri = "/v2/conf_list"
            if (!StringUtils.isEmpty(versionCur)) {
                // Stored version "12" gives the path /v2/conf_list?version=12.
                uri += "?version=$versionCur"
            }
            val uId = UserManager.getInstance().getUserId()
            // Returning here still runs the finally block, so callbacks receive the current
            // latestData, which may be null.
            if (uId <= 0) {
                LogUtils.log(TAG, "当前无用户ID，不进行请求")
                return
            }
            val httpResult = Mountain.getUncachedInstance(url, null)
                    .createRequestBuilder()
                    .method("GET")
                    .path(uri)
                    .build().execute()
            if (httpResult == null) {
                LogUtils.log(TAG, "httpResult为空，无需更新")
                return
            }
            val code = httpResult.status().code()
            // Status codes from 200 to 400 inclusive are accepted.
            if (code < 200 || code > 400) {
                LogUtils.log(TAG, "请求失败，code非法" + code + "，无需更新")
                return
            }
            val responseStr = httpResult.body()
            if (StringUtils.isEmpty(responseStr)) {
                LogUtils.log(TAG, "请求结果为空，无需更新")
                return
            }
            LogUtils.log(TAG, "reqeustConfig 成功：$responseStr")
            val obj = JSONObject(responseStr)
            val data = obj.optJSONObject("data")
            // A missing, empty or {} data object leaves stored data and version untouched.
            if (data == null || StringUtils.isEmpty(data.toString()) || StringUtils.isEqual(data.toString(), "{}")) {
                LogUtils.log(TAG, "data为空，无需更新")
                return
            }
            val versionNew = data.optString("version")
            if (StringUtils.isEmpty(versionNew)) {
                LogUtils.log(TAG, "服务端未下发版本，不更新:$responseStr")
                return
            }
            if (!StringUtils.isEmpty(versionCur)) {
                // Only when a version was sent is an equal returned version skipped; otherwise
                // both branches save the response and version the same way.
                if (StringUtils.isEqual(versionCur, versionNew)) {
                    LogUtils.log(TAG, "版本一样，无需更新")
                    return
                }
                manager.getStorage()?.putString(dataKey, responseStr)
                manager.saveVersion(versionNew)
                manager.latestData = responseStr
                LogUtils.log(TAG, "版本有更新 保存configlist:$responseStr")
                return
            }
            manager.getStorage()?.putString(dataKey, responseStr)
            manager.saveVersion(versionNew)
            manager.latestData = responseStr
            LogUtils.log(TAG, "保存configlist:$responseStr")
        } catch (e: Exception) {
            e.printStackTrace()
            return
        } finally {
            // The finally block runs after every return and exception in the try, so loading is
            // always cleared and callbacks get latestData, which is the earlier value when nothing
            // new was saved.
            manager.loading = false
            //完成后请求回调
            notifyCallbacks(latestData)
        }
    }

}
