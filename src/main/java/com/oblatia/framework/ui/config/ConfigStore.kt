/*
 * Caches config JSON per project, both in memory and in one preference file per project, and keeps
 * the CDN URL template in a separate preference file. Each project file holds a single string
 * whose JSON wraps the data as {project:{group:{item:...}}}. Reads parse that string once and keep
 * the parsed object in mapProjectData. Writes change that same object and then save it back as a
 * string. The handle methods parse HttpResult bodies and send their data through put or putEntry.
 */
package com.oblatia.framework.ui.config

import android.content.Context
import android.text.TextUtils
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.core.LogUtils
import org.json.JSONObject
import java.util.Collections
import java.util.HashMap

/**
 * 配置存储：每个 project 的 json 缓存在 PreferenceStore( center_config_data_{project} ) 的 center_config_data_key 下，
 * CDN 地址模板缓存在 PreferenceStore( center_config_cdn_file ) 中
 * */
class ConfigStore(private val mContext: Context) : ConfigDataStore {
    private val tag = "ConfigStore"
    // url - cdn
    private var cdnPrefs: PreferenceStore? = null
    // key-项目sp
    private val mapProjectSP: MutableMap<String, PreferenceStore> = Collections.synchronizedMap(HashMap<String, PreferenceStore>())
    // 缓存数据
    private val mapProjectData: MutableMap<String, JSONObject?> = Collections.synchronizedMap(HashMap<String, JSONObject?>())

    companion object{
        // Serves as the prefix of every project's preference file name; see buildProjectKey.
        private const val cdnFileName = "center_config_data" // 缓存 每个 project对应的 json
        // Names the preference file that holds the CDN URL template.
        private const val cdnFileKeyName = "center_config_cdn_file"
        private const val cdnFileKey = "center_config_cdn_file_key"
        private const val dataKey = "center_config_data_key" // 项目 json 在 sp 中的 key
    }

    /**
     * center_config_cdn_file @key center_config_cdn_file_key
     */
    private fun getCdnPrefs(): PreferenceStore{
        // Opened lazily on first use and reused afterwards.
        if(cdnPrefs==null){
            cdnPrefs = PreferenceStore(mContext, cdnFileKeyName)
        }
        return cdnPrefs!!
    }

    /**
     * Memory is checked first, and the file is read and parsed only on a miss. Only a non-empty
     * stored string is cached, so a project with nothing saved is read from disk on every call. An
     * empty key makes getProjectPrefs return null, and a parse error does the same. In both cases
     * the exception is caught and null is returned.
     */
    private fun getCachedProjectJson(projectKey: String?):JSONObject? {
        return try {
            var projectJson:JSONObject? = null
            val value = getProjectPrefs(projectKey)
            val memerySource =  buildProjectKey(projectKey)
            if(mapProjectData.containsKey(memerySource)){
                projectJson = mapProjectData[memerySource]
            }else{
                val projectString = value!!.getString(dataKey,null)
                if(!TextUtils.isEmpty(projectString)){
                    projectJson = JSONObject(projectString)
                    mapProjectData[memerySource] = projectJson
                }
            }
            projectJson
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }



    override fun contains(project: String?): Boolean {
        // Returns true whenever any wrapper is cached for the project, even one without the
        // project key inside it.
        return getCachedProjectJson(project)!=null
    }

    override fun get(project: String?): JSONObject? {
        val projectJson = getCachedProjectJson(project)
        // Unwraps one level and returns the object under the project key, which is the project's
        // group map.
        return projectJson?.optJSONObject(project)
    }

    override fun getEntry(projectKey: String?, groupKey: String?): JSONObject? {
        val projectJson = getCachedProjectJson(projectKey)
        // Returns null if either the project level or the group level is missing or is not an
        // object.
        return projectJson?.optJSONObject(projectKey)?.optJSONObject(groupKey)
    }

    /**
     * 是否存在单项
     */
    override fun hasNestedEntry(projectKey: String?, groupKey: String?, itemName: String?): Boolean {
        var hasEntry = false
        // Each null key or missing level leads to false rather than an exception.
        val projectJson = if (projectKey == null) null else getCachedProjectJson(projectKey)
        if (projectJson != null) {
            val projectObject = projectJson.optJSONObject(projectKey)
            if (projectObject != null && groupKey != null) {
                val groupJson = projectObject.optJSONObject(groupKey)
                if (groupJson != null && itemName != null) {
                    hasEntry = groupJson.has(itemName)
                }
            }
        }
        return hasEntry
    }

    override fun hasEntry(projectKey: String?, groupKey: String?): Boolean {
        val projectJson = getCachedProjectJson(projectKey)
        if (projectJson != null) {
            val projectObject = projectJson.optJSONObject(projectKey)
            if (projectObject != null) {
                return projectObject.has(groupKey)
            }
        }
        return false
    }

    /**
     * 更新store项目数据 PreferenceStore( center_config_data_{project}，@key center_config_data_key)
     *
     * @param projectKey
     * @param jsonValue
     */
    override fun put(projectKey: String?, jsonValue: JSONObject?) {
        try {
            // Starts from the cached wrapper, or from a new empty one when nothing is stored yet.
            var projectJSONCache = getCachedProjectJson(projectKey)
            if(projectJSONCache==null){
                 projectJSONCache = JSONObject()
            }
            if(jsonValue!=null&&!TextUtils.isEmpty(projectKey)){
                if(projectJSONCache.has(projectKey)){
                    projectJSONCache.remove(projectKey)
                }
                // Replaces the whole project value, so groups absent from jsonValue are dropped. A
                // null jsonValue or an empty projectKey saves nothing.
                projectJSONCache.put(projectKey,jsonValue)
                saveProjectData(projectKey,projectJSONCache)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun putEntry(projectKey: String?, groupKey: String?, jsonValue: JSONObject?) {
        try {
            var projectJSONCache = getCachedProjectJson(projectKey)
            if(projectJSONCache==null){
                projectJSONCache = JSONObject()
            }
            if(jsonValue!=null&&!TextUtils.isEmpty(projectKey)&&!TextUtils.isEmpty(groupKey)){
                // 缓存存在这个 project
                if(projectJSONCache.has(projectKey)){
                    // Only the target group is replaced and its sibling groups stay:
                    // {p:{g1:A,g2:B}} with putEntry(p, g2, C) becomes {p:{g1:A,g2:C}}.
                    // getJSONObject throws if the stored project value is not an object, and the
                    // catch then skips saving.
                    val targetProjectJson = projectJSONCache.getJSONObject(projectKey)
                    if(targetProjectJson.has(groupKey)){
                        targetProjectJson.remove(groupKey)
                    }
                    targetProjectJson.put(groupKey,jsonValue)
                    projectJSONCache.remove(projectKey)
                    projectJSONCache.put(projectKey,targetProjectJson)
                }else{
                    // With no project level yet, a new one is created that holds only this group.
                    val targetProjectJson = JSONObject()
                    targetProjectJson.put(groupKey,jsonValue)
                    projectJSONCache.put(projectKey,targetProjectJson)
                }
                saveProjectData(projectKey,projectJSONCache)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun saveProjectData(projectKey: String?,projectJson: JSONObject?){
        try {
            if(projectJson==null){
                return
            }
            if(TextUtils.isEmpty(projectKey)){
                return
            }
            val projectPrefs = getProjectPrefs(projectKey)
            val memerySource =  buildProjectKey(projectKey)
            // When the key is present, the cached object is the same instance that put or putEntry
            // just changed. Only a newly created wrapper therefore has to be added to memory.
            if(!mapProjectData.containsKey(memerySource)){
                mapProjectData[memerySource] = projectJson
            }
            // Persists the entire wrapper as one string under dataKey, so every update rewrites
            // the project's whole value.
            projectPrefs!!.putString(dataKey,projectJson.toString())
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Uses the stored template, or a built-in default when none is stored, and replaces
     * {project_key} ignoring case. For example, .../{project_key}.json with "shop" gives
     * .../shop.json. A template without the placeholder, or an empty projectKey, yields null.
     */
    fun getCdnUrlTemplate(projectKey : String?):String?{
        try {
            if(TextUtils.isEmpty(projectKey)){
                return null
            }
            var cdnUrl = getCdnPrefs().getString(cdnFileKey,null)
            if(TextUtils.isEmpty(cdnUrl)){
                cdnUrl = "https://static.config.example/biz_cs/default-config/{project_key}.json"
                LogUtils.e(tag,"采用降级地址：https://static.config.example/biz_cs/default-config/{project_key}.json")
            }
            if(cdnUrl.contains("{project_key}")){
                return cdnUrl.replace("{project_key}",projectKey!!,true)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    /**
     * 读取到 sp
     *
     * project:{"config":{……}}
     */
    fun handleCdnCacheResult(httpResult: HttpResult<*>,project:String?,config:String?){
        try {
            LogUtils.d(tag,"handleFetchCdnCacheHttpResult")

            // The body is parsed without checking isSuccess, so a failed or non-JSON response
            // simply ends in the catch.
            var resultString = httpResult.getBody()
            var jsonObject = JSONObject(resultString).optJSONObject(project)
            if(jsonObject==null){
                return
            }
            jsonObject = jsonObject.optJSONObject(config)
            if(jsonObject==null){
                return
            }
            // Stores just this one group and keeps the project's other cached groups.
            putEntry(project,config,jsonObject)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 更新 CDN 地址模板到 sharpreference
     */
    fun handleCdnUrlResult(result: HttpResult<*>?) {
        try {
            LogUtils.d(tag,"handleFetchCdnCacheUrlResult")
            if (result != null && result.isSuccess()) {
                var resultString = result.getBody()
                var dataResult = JSONObject(resultString).optJSONObject("data")

                // A missing data object throws here, and the catch keeps the old template. An
                // empty template is not stored either, so the previous value stays.
                var urlTemplate = dataResult.optString("cdn_url_template")
                if(!TextUtils.isEmpty(urlTemplate)){
                    getCdnPrefs().putString(cdnFileKey,urlTemplate)
                }
            } else {
                LogUtils.e(tag, "请求失败")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 更新本地数据到 sharpreference
     */
    fun handleProjectResult(result: HttpResult<*>?) {
        try {
            LogUtils.d(tag,"1handleHttpResult")
            if (result != null && result.isSuccess()) {
                var resultString = result.getBody()
                var dataResult = JSONObject(resultString).optJSONObject("data")

                // Expects data shaped as {project:{group:...}}. Each project replaces its whole
                // cached entry through put, so groups missing from the response are removed.
                var keys = dataResult.keys()
                while (keys.hasNext()){
                    var projectKey = keys.next()
                    var projectJson = dataResult.optJSONObject(projectKey)
                    if(projectJson==null){
                        continue
                    }
                    put(projectKey,projectJson)
                }
            } else {
                LogUtils.e(tag, "请求失败")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 更新本地数据到 sharepreference
     */
    fun handleBatchResult(result: HttpResult<*>?) {
        try {
            LogUtils.d(tag,"handleHttpResult")
            if (result != null && result.isSuccess()) {
                var resultString = result.getBody()
                var dataResult = JSONObject(resultString).optJSONObject("data")

                var projects = dataResult.keys()
                while (projects.hasNext()){
                    var projectKey = projects.next()
                    var projectJson = dataResult.optJSONObject(projectKey)
                    if(projectJson==null){
                        continue
                    }
                    var keys = projectJson.keys()
                    while (keys.hasNext()){
                        var groupKey = keys.next()
                        var groupJson = projectJson.optJSONObject(groupKey)
                        if(groupJson==null){
                            continue
                        }
                        // Unlike handleProjectResult, each group is written through putEntry, so
                        // cached groups absent from the response survive. Every group written
                        // re-saves the whole project string.
                        putEntry(projectKey,groupKey,groupJson)
                    }
                }
            } else {
                LogUtils.e(tag, "请求失败")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * An empty key returns null, which callers turn into a caught exception. The finally block
     * logs the map size even on that early return.
     */
    private fun getProjectPrefs(projectKey: String?): PreferenceStore? {
        return try {
            if(TextUtils.isEmpty(projectKey)){
                return null
            }
            val memerySource =  buildProjectKey(projectKey)
            if(mapProjectSP.containsKey(memerySource)){
                return mapProjectSP[memerySource]
            }
            var projectFileName =  buildProjectKey(projectKey)
            // Opens the file under the same name that serves as its cache key, so project "shop"
            // opens center_config_data_shop.
            var projectPreference = PreferenceStore(mContext, projectFileName,false)
            mapProjectSP.put(memerySource,projectPreference)
            projectPreference
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }finally {
            LogUtils.i("mapProjectSP size:"+mapProjectSP.size)
        }
    }

    /**
     * A null key is joined as the text "null", giving center_config_data_null.
     */
    private fun buildProjectKey(projectKey:String?):String{
       return cdnFileName+"_"+projectKey
    }
}
