/*
 * Routes configured in the "uri_replace" config are turned into router interceptors that redirect
 * matching requests. Each config update runs reloadUriReplaceRules, which unregisters every cached
 * interceptor, reads the "list" object, and registers one interceptor per path key. The
 * interceptors map holds what is currently registered so the next reload can remove it. Each
 * interceptor reads the request's "uri-call-all" extra and tries "full", then "path", then
 * "replace" in that order, stopping at the first non-empty one. Every URI it opens is tagged with
 * passconfig=1, and a request carrying that tag is never rewritten again.
 */
package com.oblatia.framework.ui.configlist

import android.net.Uri
import com.oblatia.dilutions.DilutionRouter
import com.oblatia.dilutions.request.RouteRequest
import com.oblatia.dilutions.interceptor.UriInterceptor
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.util.Base64Util
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

/**
 * URI 替换管理者
 */
class ConfigUriReplaceManager {
    private val tag = "ConfigUriReplaceManager"
    private val passConfigParam = "passconfig=1"
    /**
     * Keyed by the normalized path, with a leading slash; read and cleared only by
     * reloadUriReplaceRules.
     */
    private var interceptors: MutableMap<String, UriInterceptor> = mutableMapOf()

    private fun appendPassConfig(url: String?): String? {
        if (url == null) {
            return null
        }
        // 加上标识，避免递归造成ANR和闪退
        try {
            if (url.contains("?")) {
                return "$url&$passConfigParam"
            } else {
                return "$url?$passConfigParam"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }

    /**
     * 接收配置更新，重新加载 uri_replace 对应的功能
     */
    fun registerConfigListener() {
        // Every result the config service delivers triggers a full rebuild; the callback ignores
        // the data it is given.
        ConfigListService.instance.addCallback(object : ConfigListManager.ResultCallback {
            override fun onResult(data: String?) {
                reloadUriReplaceRules()
            }
        })
    }

    private fun reloadUriReplaceRules() {
        try {
            // 清空旧的拦截器
            if (interceptors.size > 0) {
                // The old interceptors must be removed from the router before the cache is
                // cleared, or the router would keep interceptors for rules that are gone.
                for (next in interceptors) {
                    LogUtils.i(tag, "移除旧的path${next.key} 对应的拦截器")
                    DilutionRouter.getInstance().removeInterceptor(next.key, next.value)
                }
            }
            LogUtils.i(tag, "清空拦截器缓存")
            interceptors.clear()
            val configHelper = ConfigHelper
            // A null result throws here and is caught at the end, so no rules are registered after
            // the clear.
            if (!configHelper.isValid(AppContextHolder.getContext(), "uri_replace")!!) {
                return
            }
            // 开始替换
            val config = configHelper.getValidConfig(AppContextHolder.getContext(), "uri_replace")
            val jList = config?.optJSONObject("list")
            if (jList != null) {
                val iterator: Iterator<String>? = jList.keys()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        // Keys are normalized so that "home" and "/home" both register at "/home".
                        var path = iterator.next()
                        val item = jList.optJSONObject(path)
                        val full = item?.optString("full")
                        val path2 = item?.optString("path")
                        val replace = item?.optString("replace")
                        if (!path.startsWith("/")) {
                            path = "/$path"
                        }
                        // An entry is registered only if at least one field is non-empty. A
                        // missing field gives "" from optString, and a non-object entry gives null
                        // for all three, so both are skipped.
                        if (!StringUtils.isEmpty(full) || !StringUtils.isEmpty(
                                path2
                            ) || !StringUtils.isEmpty(replace)
                        ) {
                            LogUtils.i(tag, "handleUriReplace path:" + path)
                            val interceptor: UriInterceptor = object : UriInterceptor {
                                override fun intercept(routeRequest: RouteRequest<*>?): Boolean {
                                    try {
                                        // If the extra is missing, the !! below throws, the
                                        // exception is caught, and false is returned.
                                        val oldUriString = routeRequest!!.intent.extras?.getString("uri-call-all")
                                        // 避免递归造成ANR和闪退
                                        if (oldUriString!!.contains(passConfigParam)) {
                                            LogUtils.i(tag, "忽略拦截，避免递归导致的ANR和闪退")
                                            return false
                                        }
                                        if (!StringUtils.isEmpty(full)) {
                                            // If the incoming URI already equals the target,
                                            // nothing is opened. This prevents a redirect to the
                                            // same page.
                                            if (StringUtils.isEqual(full, oldUriString)) {
                                                LogUtils.i(tag, "full两个一样无需替换 uri:$oldUriString")
                                                return false
                                            }
                                            // 全部替换
                                            LogUtils.i(tag, "full替换前 uri:$oldUriString")
                                            LogUtils.i(tag, "full替换后 uri:$full")
                                            DilutionRouter.getInstance()
                                                .openUri(appendPassConfig(full))
                                            return true
                                        }
                                        if (!StringUtils.isEmpty(path2)) {
                                            // 只替换path部分
                                            // 先获取原有的uri
                                            val originUri = routeRequest.intent.extras?.getString("uri-call-all")
                                            val uri = Uri.parse(originUri)
                                            val oldPath = uri.path

                                            val newUriString = if (path2!!.startsWith("/")) path2 else "/$path2"
                                            // String.replace swaps every occurrence of the old
                                            // path text in the whole URI, not only the path
                                            // segment.
                                            val newUri = originUri?.replace(oldPath!!, newUriString)
                                            LogUtils.i(tag, "path替换前 uri:$originUri")
                                            LogUtils.i(tag, "path替换后 uri:$newUri")
                                            DilutionRouter.getInstance()
                                                .openUri(appendPassConfig(newUri))
                                            return true
                                        }
                                        if (!StringUtils.isEmpty(replace)) {
                                            // Only the rule's "params" query value is used here,
                                            // as Base64-encoded JSON. Its other query parameters
                                            // are not carried over.
                                            val replaceUri = Uri.parse(replace)
                                            // 替换params参数
                                            val params = replaceUri.getQueryParameter("params")
                                            if (StringUtils.isEmpty(params)) {
                                                LogUtils.i(tag, "replace 参数为空，不拦截")
                                                return false
                                            }
                                            // A value that cannot be decoded or parsed throws, and
                                            // the request is not intercepted.
                                            val paramStr = String(Base64Util.decode(params), Charsets.UTF_8)
                                            val jParams = JSONObject(paramStr)
                                            // 请求过来的uri
                                            val originUri2 = routeRequest.intent.extras?.getString("uri-call-all")
                                            val uri2 = Uri.parse(originUri2)
                                            val params2 = uri2.getQueryParameter("params")
                                            if (!StringUtils.isEmpty(params2)) {
                                                // 合并两个json
                                                val paramStr2 = String(Base64Util.decode(params2), Charsets.UTF_8)
                                                val jParams2 = JSONObject(paramStr2)
                                                // Request keys override the rule's keys. Example:
                                                // rule {"a":1,"b":2} and request {"b":3} merge to
                                                // {"a":1,"b":3}.
                                                val keys = jParams2.keys()
                                                while (keys.hasNext()) {
                                                    val key = keys.next()
                                                    val object2 = jParams2.opt(key)
                                                    jParams.remove(key)
                                                    jParams.put(key, object2)
                                                }
                                                val jParamsAS =
                                                    String(Base64Util.encode(jParams.toString().toByteArray()))
                                                // The merged result uses the rule's scheme, host and path.
                                                // A rule value that fails to decode or parse throws,
                                                // is caught below, and the request is not
                                                // intercepted.
                                                val newUri = "${replaceUri.scheme}://${replaceUri.encodedAuthority ?: ""}${replaceUri.path}?params=$jParamsAS"
                                                // The check runs after merging. If re-encoding gives
                                                // back exactly the request's params, the request
                                                // already holds every rule value and is left alone.
                                                if (StringUtils.isEqual(jParamsAS, params2)) {
                                                    LogUtils.i(tag, "replace新旧参数一样 不拦截")
                                                    return false
                                                }
                                                LogUtils.i(tag, "replace替换前2 uri:$originUri2")
                                                LogUtils.i(tag, "replace替换后2 uri:$newUri")
                                                DilutionRouter.getInstance().openUri(appendPassConfig(newUri))
                                            } else {
                                                // Here params2 is empty while params was checked as
                                                // non-empty, so this branch is reached with
                                                // differing values.
                                                if (StringUtils.isEqual(params, params2)) {
                                                    LogUtils.i(tag, "replace新旧参数一样2 不拦截")
                                                    return false
                                                }
                                                LogUtils.i(tag, "replace替换前3 uri:$originUri2")
                                                // With no params on the request, the request's own
                                                // scheme, authority and path are kept and only the
                                                // rule's encoded params are attached.
                                                val newUri2 = "${uri2.scheme}://${uri2.encodedAuthority ?: ""}${uri2.path}?params=${params}"
                                                LogUtils.i(tag, "replace替换后3 uri:$newUri2")
                                                DilutionRouter.getInstance().openUri(appendPassConfig(newUri2))
                                            }
                                            return true
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    return false
                                }
                            }
                            // The interceptor is added to the router before the cache check. If
                            // two keys normalize to the same path, both are added to the router
                            // but only the first is cached for later removal.
                            DilutionRouter.getInstance().addInterceptor(path, interceptor)
                            if (!interceptors.containsKey(path)) {
                                interceptors.put(path, interceptor)
                                LogUtils.i(tag, "加入拦截器缓存：$path")
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
