/*
 * Builds and runs HTTP GET requests against the config API host or a CDN host and returns the raw
 * HttpResult, or null when any exception is thrown. The group and batch requests share the API
 * host, a platform=mobile query and the pre preview flag, which is added only outside production.
 * The CDN template request sends platform but no pre. The CDN file request sends neither. Parsing
 * the responses is left to the caller.
 */
package com.oblatia.framework.ui.config

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.http.mountain.RequestBuilder
import com.oblatia.sdk.core.LogUtils

/**
 * 云端数据同步
 */
class ConfigFetcher(context: Context?) {

    private var preferences:PreferenceStore? = null

    /**
     * 按逗号拆分 groupKeys 后获取项目配置
     */
    fun fetchProjectGroups(project:String,groupKeys:String?):HttpResult<*>?{
        // An empty project stops here with null, so no request is sent.
        if(TextUtils.isEmpty(project)){
            return null
        }
        var groupKeyList = mutableListOf<String>()
        groupKeys?.let {
            // The string is split as-is, with no trimming: "a,b" gives [a, b] and "a, b" gives [a,
            // " b"]. A null groupKeys leaves the list empty, so no group_keys query is sent.
            if(it.contains(",")){
                val array = groupKeys.split(",")
                for (item in array) {
                    groupKeyList.add(item)
                }
            }else{
                groupKeyList.add(it)
            }
        }
        return fetchConfigs(project,groupKeyList)
    }

    /**
     * 获取云端组数据
     */
    fun fetchConfigs(project:String,groupKeys:MutableList<String>?):HttpResult<*>?{
        try {
            LogUtils.d(TAG,"do fetch project:"+project)
            val requestBuilder = Mountain.getUncachedInstance(
                UiHostConfig.getEnvironmentReplaceUrl(UiHostConfig.getConfigApiHost()),
                null
            ).createRequestBuilder()
                .method("GET").path("/api/configs")
                .addQuery("platform", "mobile")
            // fetchConfigs can also be called directly, so project_key is added only when
            // non-empty.
            if (!TextUtils.isEmpty(project)) {
                requestBuilder.addQuery("project_key", project)
            }
            if (groupKeys != null && groupKeys.size > 0) {
                // Rejoins the keys with commas and no trailing separator, so [a, b, c] becomes
                // "a,b,c".
                val groupKeyBuffer = StringBuilder()
                for ((index,groupKey) in groupKeys.withIndex()) {
                    groupKeyBuffer.append(groupKey)
                    if(index!=groupKeys.size-1){
                        groupKeyBuffer.append(",")
                    }
                }
                requestBuilder.addQuery("group_keys", groupKeyBuffer.toString())
            }
            // Must run before build(), because it adds the pre query to this same builder.
            applyPreFlag(requestBuilder)
            return requestBuilder.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 批量获取云端项目数据
     */
    fun fetchBatch(projectKeys:List<String>?): HttpResult<*>? {
        try {
            LogUtils.d(TAG,"do fetchBatch")
            val requestBuilder = Mountain.getUncachedInstance(
                    UiHostConfig.getEnvironmentReplaceUrl(UiHostConfig.getConfigApiHost()),
                    null
                ).createRequestBuilder()
                    .method("GET").path("/api/configs/batch")
                    .addQuery("platform", "mobile")
            // Uses the same join as fetchConfigs. A null or empty list sends the batch request
            // without project_keys.
            if (projectKeys != null && projectKeys.size > 0) {
                val groupKeyBuffer = StringBuilder()
                for ((index,groupKey) in projectKeys.withIndex()) {
                    groupKeyBuffer.append(groupKey)
                    if(index!=projectKeys.size-1){
                        groupKeyBuffer.append(",")
                    }
                }
                requestBuilder.addQuery("project_keys", groupKeyBuffer.toString())
            }
            applyPreFlag(requestBuilder)
            return requestBuilder.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 按调试开关设置预览参数 pre
     */
    private fun applyPreFlag(builder: RequestBuilder){
        // If reading the switch fails, the error is printed and the request goes out without any
        // pre query.
        try {
            if(ConfigManager.getInstance(AppContextHolder.getContext()).isProduction()){
                // 正式环境预览状态是关闭
                return
            }
            // Reads the debug switch from its own preference file on every request and releases
            // the store right after the read.
            val preferences = PreferenceStore(AppContextHolder.getContext(), "config_center_debugfile")
            val debugFlag = preferences.getInt("pref",0)
            preferences.release()
            // Only a stored value of exactly 1 turns preview on. Zero, a missing value (default 0)
            // or any other number sends pre=0.
            if(debugFlag==1){
                builder.addIntQuery("pre",1)
            }else{
                builder.addIntQuery("pre",0)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "ConfigFetcher"
    }

    /**
     * 获取 CDN 配置
     */
    fun fetchCdnConfig(url:String):HttpResult<*>? {
        try {
            LogUtils.d(TAG,"do fetchCdnConfig url:"+url)
            val uri = Uri.parse(url)
            val host = UiHostConfig.getEnvironmentReplaceUrl(uri.scheme+"://"+uri.host)
            val path = uri.path
            LogUtils.d(TAG,"do fetchCdnConfig host:"+host+" path:"+path)
            return Mountain.getUncachedInstance(
                    host,
                    null
            ).createRequestBuilder().method("GET").path(path).build().execute()
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取 CDN 地址模板
     */
    fun fetchCdnCacheConfigUrl():HttpResult<*>? {
        try {
            LogUtils.d(TAG,"do fetchCdnCacheConfigUrl")
            // Unlike the group and batch requests, this request gets no pre flag.
            val requestBuilder = Mountain.getUncachedInstance(
                UiHostConfig.getEnvironmentReplaceUrl(UiHostConfig.getConfigApiHost()),
                null
            ).createRequestBuilder().
                      method("GET").path("/api/cdn-url-template")
                .addQuery("platform", "mobile")
            return requestBuilder.build().execute()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }


}
