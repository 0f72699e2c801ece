/*
 * Adds shared analytics fields to a caller-owned HashMap before an event is reported. Each append
 * method logs the event path and the caller tag, then writes is_on_period as 1 or 0 from the
 * stub's period state. The play and event variants also fill redirect_url from the top Activity's
 * intent extra. The map is changed in place, so existing keys are overwritten, except redirect_url
 * in the play path.
 */
package com.velmefen.seeyou.community.ui.util

import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.helper.PartRequest
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

/**
 * 类的功能描述：大数据通用参数补充器
 */
object BiParamsAppender {
    /**
     * 补充Play相关参数
     */
    @JvmStatic
    fun appendPlayParams(eventPath: String, map: HashMap<String, Any>, redirect_url: String, fromLog: String? = "") {
        LogUtils.log("appendHuosanPamras_bi_ysp_play eventPath=$eventPath,fromLog=$fromLog")
        map["is_on_period"] = getOnPeriodFlag()
        // A redirect_url already in the map is kept. Only when the key is absent is the argument
        // used, and an empty argument falls back to the top Activity's extra.
        if (!map.containsKey("redirect_url")) {
            if (!StringUtils.isEmpty(redirect_url)) {
                map["redirect_url"] = redirect_url
            } else {
                map["redirect_url"] = getRedirectUrl()
            }
        }
    }

    /**
     * 通用参数补充-埋点Event
     */
    @JvmStatic
    fun appendEventParams(eventPath: String, map: HashMap<String, Any>, redirect_url: String, fromLog: String? = "") {
        LogUtils.log("appendHuosanPamras_event eventPath=$eventPath,fromLog=$fromLog")
        map["is_on_period"] = getOnPeriodFlag()
        // Here redirect_url is always overwritten with the top Activity's value, whatever the
        // argument or the map already holds.
        map["redirect_url"] = getRedirectUrl()
    }

    /**
     * 通用参数补充-Feeds页面view事件
     */
    @JvmStatic
    fun appendFeedsViewParams(eventPath: String, map: HashMap<String, Any>, fromLog: String? = "") {
        LogUtils.log("appendHuosanPamras_feeds_view eventPath=$eventPath,fromLog=$fromLog")
        map["is_on_period"] = getOnPeriodFlag()
    }

    @JvmStatic
    fun appendPageParams(eventPath: String, map: HashMap<String, Any>, fromLog: String? = "") {
        LogUtils.log("appendHuosanPamras_page eventPath=$eventPath,fromLog=$fromLog")
        map["is_on_period"] = getOnPeriodFlag()
    }

    @JvmStatic
    fun getOnPeriodFlag(): Int {
        return if (PartRequest.getStub().isOnPeriodState()) 1 else 0
    }

    @JvmStatic
    fun getRedirectUrl(): String {
        val topActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        // With no Activity on the stack, or no such extra in its intent, the result is an empty
        // string, so callers never receive null.
        val uriCallAll = if (topActivity != null) {
            topActivity.intent?.getStringExtra("uri-call-all")
        } else {
            ""
        }
        return uriCallAll ?: ""
    }
}
