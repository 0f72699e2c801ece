/*
 * Maps a ReferencesType to a page key in the config and returns that page's reference strings from
 * an in-memory cache. On a miss it reads the "configs" array from the config center and splits
 * each entry's "text" on "|". It caches every page in that array not yet present, so one read can
 * fill entries for other types too. Pages absent from the config are not cached, and they trigger
 * a fresh config read on every call.
 */
package com.oblatia.yunqi.base.utils

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.config.ConfigCenter
import com.oblatia.sdk.core.LogUtils
import org.json.JSONArray

/**
 * 用于请求配置获取对应页面模板中参考文献的具体内容
 */
object ReferencesModelUtil {
    enum class ReferencesType {
        MOTHER_WEEK_CHANGE,
        BABY_WEEK_CHANGE,
        DAILY_REPORT,//月经日报
        HAOAYUN_REPORT,//孕期日报
        CHHH_REPORT,//亲子日报
    }

    /**
     * Keyed by page string; entries are added but never removed or refreshed.
     */
    val referenceCache = mutableMapOf<String, List<String>>()

    fun getReferences(type: ReferencesType): List<String>? {
        val key = when(type) {
            ReferencesType.MOTHER_WEEK_CHANGE -> {
                "pregnancy_week_change"
            }
            ReferencesType.BABY_WEEK_CHANGE -> {
                "baby_week_change"
            }
            ReferencesType.DAILY_REPORT -> {
                "mens_today_report"
            }
            ReferencesType.HAOAYUN_REPORT -> {
                "pregnancy_today_report"
            }
            ReferencesType.CHHH_REPORT -> {
                "parenting_today_report"
            }
        }
        // Any exception, such as a missing "configs", "page" or "text" key, is logged and yields
        // null; pages cached before the failure stay cached.
        try {
            if (referenceCache.containsKey(key)) {
                val references = referenceCache[key]
                LogUtils.info("getReferencesModel", "type: $type, has cache: $references")
                return references
            } else {
                val configCenter = ConfigCenter.getInstance()
                val configJson = configCenter?.getJsonObjectFor(
                    AppContextHolder.getContext(),
                    "womens_health2",
                    "references_module_config"
                )
                val configs: JSONArray? = configJson?.getJSONArray("configs")
                // A null config center or config object leaves configs null, so the lookup below
                // finds nothing and returns null.
                if (configs != null && configs.length() > 0) {
                    for (i in 0 until configs.length()) {
                        val page = configs.getJSONObject(i).getString("page")
                        // The first stored entry for a page wins; later duplicates in the array
                        // are skipped unless the earlier text was blank and nothing was stored.
                        if (!referenceCache.containsKey(page)) {
                            val text = configs.getJSONObject(i).getString("text")
                            if (!page.isNullOrBlank() && !text.isNullOrBlank()) {
                                // Empty segments are kept: "A|B||C" becomes ["A", "B", "", "C"].
                                val list = text.split("|")
                                referenceCache[page] = list
                            }
                        }
                    }
                }
                val references = if (referenceCache.containsKey(key)) {
                    referenceCache[key]
                } else {
                    null
                }
                LogUtils.info("getReferencesModel", "type: $type, get data: $references")
                return references
            }
        }catch (e: Exception){
            LogUtils.info("getReferencesModel", "type: $type, error: ${e.message}")
            return null
        }
    }
}
