/*
 * Serves configuration values by project and group, reading them from a lazily created ConfigStore
 * and filling it through a ConfigFetcher when the cache misses. Each async request first checks
 * the store with a typed getter and answers at once on a hit. On a miss, a task runs
 * loadWithFallback, which tries the server and turns to the CDN only when that fails and nothing
 * is cached. The task's onFinish then re-reads the store with the same getter for the callback.
 * The CDN address comes from refreshAll, which preload and fetchGroupAsync start after their own
 * fetch. One shared instance comes from getSingleton, and preload sends the keys gathered by
 * addKey, then notifies registered ResultListeners.
 */
package com.oblatia.framework.ui.config

import android.content.Context
import android.text.TextUtils
import com.oblatia.sdk.common.taskold.AsyncTaskHelper
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import java.util.Collections
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

/**
 * 统一配置中心实现
 */
class ConfigCenter() : ConfigFacade {
    private val TAG = "ConfigCenterSDK"
    /**
     * Created on the first getClient call and reused for every later fetch.
     */
    private var httpClient: ConfigFetcher? = null
    /**
     * Created on the first getStore call from the context given then; all reads and writes of
     * cached configuration go through it.
     */
    private var store: ConfigStore? = null
    /**
     * Keys gathered by addKey, without duplicates and in insertion order, and sent as one batch by
     * preload.
     */
    private val keys = mutableListOf<String>()
    /**
     * Replaced by a new list on each add or remove, so a loop already running in notifyListeners
     * keeps walking the list it started with.
     */
    private var listeners: List<ResultListener> = Collections.synchronizedList(mutableListOf<ResultListener>())

    interface ResultListener {
        // Called with null when a preload finishes.
        fun onResult(data: Any?)
    }

    companion object {
        @Volatile
        private var instance: ConfigCenter? = null

        @JvmStatic
        fun getSingleton(): ConfigCenter? {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside the lock stops two threads that both saw null from each
            // creating one.
            if (instance == null) {
                synchronized(ConfigCenter::class.java) {
                    if (instance == null) {
                        instance = ConfigCenter()
                    }
                }
            }
            return instance
        }

        /** The singleton under the name its callers use. */
        @JvmStatic
        fun getInstance(): ConfigCenter? = getSingleton()
    }

    private fun prefetchKeys(context: Context?, keyList: List<String>?, callback: ConfigCallback?) {
        // A null context or an empty key list does nothing, and the callback is then never called.
        if (context == null || keyList == null || keyList.isEmpty()) return
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                val result = getClient(context).fetchBatch(keyList)
                getStore(context).handleProjectResult(result)
                return null
            }

            override fun onFinish(result: Any?) {
                // The empty ConfigValue only signals completion; callers must read the fetched
                // values from the store.
                callback?.onResult(ConfigValue())
                notifyListeners(result = null)
                // The CDN address refresh starts only after the batch has been stored, as a
                // separate task.
                refreshAll(context)
            }
        })
    }

    /**
     * Fetches the CDN address configuration and stores it; loadWithFallback later reads it through
     * getCdnUrlTemplate.
     */
    private fun refreshAll(context: Context?) {
        if (context == null) return
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                val resultCdnUrl = getClient(context).fetchCdnCacheConfigUrl()
                getStore(context).handleCdnUrlResult(resultCdnUrl)
                return null
            }

            override fun onFinish(result: Any?) {
            }
        })
    }

    /**
     * Synchronized on this instance so concurrent tasks share one fetcher instead of each building
     * their own.
     */
    @Synchronized
    private fun getClient(context: Context?): ConfigFetcher {
        if (httpClient == null) {
            httpClient = ConfigFetcher(context)
        }
        return httpClient!!
    }

    /**
     * 从服务端拉取配置；失败且本地无缓存时，改从 cdn 拉取。
     */
    private fun loadWithFallback(context: Context?, project: String?, group: String?, key: String?) {
        // project is dereferenced with !!, and every caller rejects a null or empty project before
        // reaching here.
        val result = getClient(context).fetchProjectGroups(project!!, group)
        if (result != null && result.isSuccess) {
            getStore(context).handleBatchResult(result)
        } else if (!getStore(context).hasNestedEntry(project, group, key)) {
            val cdnUrl = getStore(context).getCdnUrlTemplate(project)
            if (!TextUtils.isEmpty(cdnUrl)) {
                LogUtils.i(TAG, "失败，且本地无缓存，从cdn拿，地址：" + cdnUrl)
                val cacheResult = getClient(context).fetchCdnConfig(cdnUrl!!)
                getStore(context).handleCdnCacheResult(cacheResult!!, project, group)
            } else {
                LogUtils.i(TAG, "失败，且本地无缓存，从cdn拿,但地址为空")
            }
        }

    }

    /**
     * Lazy and synchronized like getClient; the first call needs a non-null context because of the
     * !!.
     */
    @Synchronized
    private fun getStore(context: Context?): ConfigStore {
        if (store == null) {
            store = ConfigStore(context!!)
        }
        return store!!
    }

    /**
     * An empty group selects the whole project object, otherwise the group's entry; a null context
     * or empty project gives null, and every typed getter then returns its default.
     */
    private fun readJson(context: Context?, project: String?, group: String?): JSONObject? {
        if (context == null || TextUtils.isEmpty(project)) return null
        return if (StringUtils.isEmpty(group)) {
            getStore(context).get(project)
        } else {
            getStore(context).getEntry(project, group)
        }
    }

    private fun notifyListeners(result: Any?) {
        // The inner catch keeps one failing listener from stopping the rest; the outer catch
        // covers failures of the iteration itself.
        try {
            for (listener in listeners) {
                try {
                    listener?.onResult(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * forceRefresh skips the cache; otherwise an empty cached string counts as a miss, and since
     * optString gives an empty string for an absent key, a missing key also goes to the network.
     */
    fun requestString(context: Context?, project: String?, group: String?, key: String?, forceRefresh: Boolean, callback: ConfigCallback?) {
        // Any missing argument returns silently without calling back.
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return
        if (!forceRefresh) {
            val cached = getConfigString(context, project, group, key)
            if (!TextUtils.isEmpty(cached)) {
                callback.onResult(ConfigValue(cached))
                return
            }
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                loadWithFallback(context, project, group, key)
                return null
            }

            override fun onFinish(result: Any?) {
                // Re-reads the store instead of using the task result, so the callback gets what
                // loadWithFallback stored, the older value, or an empty or null string.
                val latest = getConfigString(context, project, group, key)
                callback.onResult(ConfigValue(latest))
            }
        })
    }

    /**
     * Reads the apptech project's AndroidDev group; false when the group or key is absent.
     */
    fun getAppTechBoolean(context: Context?, key: String?): Boolean {
        return hasCachedValue(context, "apptech", "AndroidDev", key)
    }

    fun getAppTechInt(context: Context?, key: String?): Int {
        return getConfigInt(context, "apptech", "AndroidDev", key)
    }

    fun getAppTechString(context: Context?, key: String?): String? {
        return getConfigString(context, "apptech", "AndroidDev", key)
    }

    @Deprecated("仅供单元测试使用")
    fun getStoreForTest(context: Context?): ConfigStore {
        return getStore(context)
    }

    fun getJsonObject(context: Context?, project: String?): JSONObject? {
        return readJson(context, project, null)
    }

    fun getJsonObjectFor(context: Context?, project: String?, group: String?): JSONObject? {
        return readJson(context, project, group)
    }

    override fun fetchBatchAsync(context: Context?, project: String?, group: String?, callback: ConfigCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group)) return
        // A hit is any stored group object, whatever keys it holds.
        val cached = readJson(context, project, group)
        if (cached != null) {
            callback.onResult(ConfigValue(cached))
            return
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                // The key is null because the whole group is wanted.
                loadWithFallback(context, project, group, null)
                return null
            }

            override fun onFinish(result: Any?) {
                callback.onResult(ConfigValue(getJsonObjectFor(context, project, group)))
            }
        })
    }

    override fun loadConfigAsync(context: Context?, project: String?, group: String?, key: String?, callback: ConfigCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return
        // Only a positive value counts as cached: a stored 5 answers at once, while 0, which
        // optInt also gives for an absent or unparsable key, and negatives are fetched again.
        val value = getConfigInt(context, project, group, key)
        if (value > 0) {
            callback.onResult(ConfigValue(value))
            return
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                loadWithFallback(context, project, group, key)
                return null
            }

            override fun onFinish(result: Any?) {
                val latest = getConfigInt(context, project, group, key)
                callback.onResult(ConfigValue(latest))
            }
        })
    }

    override fun refreshConfigAsync(context: Context?, project: String?, group: String?, key: String?, callback: ConfigCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return
        val cached = getConfigFloat(context, project, group, key)
        // As with the int request, only a value above zero is a hit.
        if (cached > 0) {
            callback.onResult(ConfigValue(cached))
            return
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                loadWithFallback(context, project, group, key)
                return null
            }

            override fun onFinish(result: Any?) {
                val latest = getConfigFloat(context, project, group, key)
                callback.onResult(ConfigValue(latest))
            }
        })
    }

    /**
     * Only an empty project is rejected; it always goes to the server, with no cache check or CDN
     * fallback, and accepts a null callback.
     */
    override fun fetchGroupAsync(context: Context?, project: String?, group: String?, callback: ConfigCallback?) {
        if (TextUtils.isEmpty(project)) return
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                val result = getClient(context).fetchProjectGroups(project!!, group)
                getStore(context).handleBatchResult(result)
                return null
            }

            override fun onFinish(result: Any?) {
                // An empty ConfigValue signals completion, then the CDN address is refreshed.
                callback?.onResult(ConfigValue())
                refreshAll(context)
            }
        })
    }

    override fun fetchConfigAsync(context: Context?, project: String?, group: String?, key: String?, callback: ConfigCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return
        // optDouble gives NaN for an absent key, and NaN > 0 is false, so a missing value is
        // fetched, as are zero and negatives.
        val cached = getConfigDouble(context, project, group, key)
        if (cached > 0) {
            callback.onResult(ConfigValue(cached))
            return
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                loadWithFallback(context, project, group, key)
                return null
            }

            override fun onFinish(result: Any?) {
                val latest = getConfigDouble(context, project, group, key)
                callback.onResult(ConfigValue(latest))
            }
        })
    }

    override fun fetchCdnConfigAsync(context: Context?, project: String?, group: String?, key: String?, callback: ConfigCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return
        // A hit is any JSON array under the key; a value of another type counts as a miss.
        val cached = getConfigArray(context, project, group, key)
        if (cached != null) {
            callback.onResult(ConfigValue(cached))
            return
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                loadWithFallback(context, project, group, key)
                return null
            }

            override fun onFinish(result: Any?) {
                callback.onResult(ConfigValue(getConfigArray(context, project, group, key)))
            }
        })
    }

    override fun syncConfigAsync(context: Context?, project: String?, group: String?, key: String?, callback: ConfigCallback?) {
        // Same as requestString with the cache allowed.
        requestString(context, project, group, key, false, callback)
    }

    override fun saveConfigAsync(context: Context?, project: String?, group: String?, key: String?, callback: ConfigCallback?) {
        if (callback == null || context == null || TextUtils.isEmpty(project) || TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return
        // Only reads: a hit is a JSON object under the key, and after the fetch the callback gets
        // that object or null.
        val cached = getConfigObject(context, project, group, key)
        if (cached != null) {
            callback.onResult(ConfigValue(cached))
            return
        }
        AsyncTaskHelper.execute(context, object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? {
                loadWithFallback(context, project, group, key)
                return null
            }

            override fun onFinish(result: Any?) {
                callback.onResult(ConfigValue(getConfigObject(context, project, group, key)))
            }
        })
    }

    override fun getConfigFloat(context: Context?, project: String?, group: String?, key: String?): Float {
        val json = readJson(context, project, group) ?: return 0f
        return try {
            // json.get throws for an absent key and toFloat throws for text such as "abc"; both
            // are caught, so "2.5" gives 2.5f while either failure gives 0f.
            val number = json.get(key).toString().toFloat()
            number
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
    }

    override fun getConfigDouble(context: Context?, project: String?, group: String?, key: String?): Double {
        val json = readJson(context, project, group) ?: return 0.0
        return json.optDouble(key)
    }

    override fun getConfigString(context: Context?, project: String?, group: String?, key: String?): String? {
        val json = readJson(context, project, group) ?: return null
        // An absent key yields an empty string; null comes only when readJson finds nothing.
        return json.optString(key)
    }

    /** A flag of the group: true for JSON true or "true"; false when absent. */
    fun getBoolean(context: Context?, project: String?, group: String?, key: String?): Boolean {
        return readJson(context, project, group)?.optBoolean(key) ?: false
    }

    override fun getConfigInt(context: Context?, project: String?, group: String?, key: String?): Int {
        val json = readJson(context, project, group) ?: return 0
        return json.optInt(key)
    }

    override fun getConfigObject(context: Context?, project: String?, group: String?, key: String?): JSONObject? {
        val json = readJson(context, project, group) ?: return null
        // A null key gives null without reaching optJSONObject.
        return if (key != null) json.optJSONObject(key) else null
    }

    override fun getConfigArray(context: Context?, project: String?, group: String?, key: String?): JSONArray? {
        val json = readJson(context, project, group) ?: return null
        return json.optJSONArray(key)
    }

    override fun isProjectLoaded(context: Context?, project: String?): Boolean {
        return getStore(context).contains(project)
    }

    override fun hasConfig(context: Context?, project: String?, group: String?): Boolean {
        return getStore(context).hasEntry(project, group)
    }

    override fun hasCachedValue(context: Context?, project: String?, group: String?, key: String?): Boolean {
        val json = readJson(context, project, group) ?: return false
        // Returns the key's boolean value, so a stored false and an absent key both give false;
        // hasConfigValue checks presence in the store instead.
        return json.optBoolean(key)
    }

    override fun hasConfigValue(context: Context?, project: String?, group: String?, key: String?): Boolean {
        return getStore(context).hasNestedEntry(project, group, key)
    }

    fun preload(context: Context?) {
        // Sends only the keys added so far; keys added later need another preload.
        prefetchKeys(context, keys, null)
    }

    fun preloadWithCallback(context: Context?, callback: ConfigCallback?) {
        prefetchKeys(context, keys, callback)
    }

    fun addKey(key: String?) {
        if (key == null || TextUtils.isEmpty(key)) return
        // Duplicates are skipped so each key appears once per batch.
        if (!keys.contains(key)) {
            keys.add(key)
        }
    }

    fun addKeys(keyList: List<String>?) {
        if (keyList == null) return
        for (s in keyList) {
            addKey(s)
        }
    }

    fun addListener(listener: ResultListener) {
        try {
            // A listener already registered is not added twice.
            if (!listeners.contains(listener)) {
                listeners = listeners + listener
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeListener(listener: ResultListener) {
        try {
            if (listeners.contains(listener)) {
                // Minus builds a new list without the first equal element.
                listeners = listeners - listener
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
