/*
 * Declares the public entry points of the config center, all taking a Context plus nullable
 * project, group and, mostly, item keys. The Boolean methods answer at once whether data is
 * available. The Async methods return nothing and hand their result to a ConfigCallback. The
 * getConfig methods return a typed value directly. Only signatures are fixed here, so caching,
 * network and threading behaviour come from the implementing class.
 */
package com.oblatia.framework.ui.config

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * 配置中心对外接口
 */

interface ConfigFacade {

    fun hasConfig(activity: Context?, projectKey: String?, groupKey: String?): Boolean

    fun hasConfigValue(activity: Context?, projectKey: String?, groupKey: String?,itemKey:String?): Boolean

    fun isProjectLoaded(activity: Context?, projectKey: String?): Boolean

    /**
     * These two fetches take no item key, unlike every other Async method below, so their callback
     * result cannot refer to one item.
     */
    fun fetchGroupAsync(activity: Context?, projectKey: String?, groupKey: String?, callback: ConfigCallback?)

    fun fetchBatchAsync(activity: Context?, projectKey: String?, groupKey: String?, callback: ConfigCallback?)

    fun fetchCdnConfigAsync(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?, callback: ConfigCallback?)

    fun loadConfigAsync(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?, callback: ConfigCallback?)

    fun saveConfigAsync(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?, callback: ConfigCallback?)

    fun hasCachedValue(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): Boolean

    fun fetchConfigAsync(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?, callback: ConfigCallback?)

    fun syncConfigAsync(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?, callback: ConfigCallback?)
    
    fun refreshConfigAsync(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?, callback: ConfigCallback?)

    /**
     * Every key parameter is nullable, so an implementation must accept a null project, group or
     * item on each getter.
     */
    fun getConfigString(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): String?

    fun getConfigInt(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): Int

    /**
     * The Int, Float and Double getters return non-null primitives, so an implementation must map
     * a missing item to some value. The String, object and array getters can return null instead.
     */
    fun getConfigFloat(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): Float

    fun getConfigDouble(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): Double

    fun getConfigObject(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): JSONObject?

    fun getConfigArray(activity: Context?, projectKey: String?, groupKey: String?, itemKey: String?): JSONArray?

}
