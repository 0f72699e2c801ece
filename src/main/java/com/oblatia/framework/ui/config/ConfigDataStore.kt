/*
 * Declares a project-keyed cache whose JSON nests groups under the project key and items under
 * each group. Put replaces one project's whole data, while putEntry replaces one group within it.
 * Lookups go from project to group to item, and the has methods check presence at the group and
 * item levels.
 */
package com.oblatia.framework.ui.config

import org.json.JSONObject

/**
 * 数据源接口 - 缓存 项目key（group/entry）
 *  1、更新（一级）
 *  2、更新（二级）
 */
interface ConfigDataStore {
    fun contains(project: String?): Boolean
    fun get(project: String?): JSONObject?
    fun getEntry(projectKey: String?, groupKey: String?): JSONObject?
    /**
     * 2、单项
     * 检查组内是否包含指定单项
     */
    fun hasNestedEntry(projectKey: String?, groupKey: String?,itemName: String?): Boolean
    /**
     * 1、整组
     * 检查项目是否包含指定配置组
     */
    fun hasEntry(projectKey: String?, groupKey: String?): Boolean
    /**
     * 1、更新（一级）整组数据
     *
     * sp：center_config_data_{project} 整组json缓存，带key project
     * key：center_config_data_key
     */
    fun put(projectKey: String?, jsonValue: JSONObject?)
    /**
     * 2、更新（二级） 单个数据
     */
    fun putEntry(projectKey: String?, groupKey: String?, jsonValue: JSONObject?)
}
