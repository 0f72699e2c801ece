/*
 * Sends negative feedback to the server through DislikeApi, building the parameters with
 * DislikeLauncher.buildParams. submitFeedback always posts. submitFeedbackOrCache checks
 * connectivity first: when offline it hands the submission to DislikeCache, and when online it
 * clears any cached entry for the item before posting.
 */
package com.oblatia.period.base.dislike

import app.network.ResponseCallback
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.core.NetworkUtil

/**
 * desc: 负反馈数据仓库
 */
class DislikeRepository {

    private val api = Mountain.getInstance(UiHostConfig.getHost()).createService(DislikeApi::class.java)

    fun submitFeedback(config: DislikeConfig, items: List<NewsCloseFeedBackModel>, action: Int, callback: ResponseCallback<Any>) {
        val params: HashMap<String, Any> = DislikeLauncher.buildParams(items, config, action)
        postFeedback(params, callback)
    }

    fun submitFeedbackOrCache(config: DislikeConfig, items: List<NewsCloseFeedBackModel>, action: Int, callback: ResponseCallback<Any>) {
        val params: HashMap<String, Any> = DislikeLauncher.buildParams(items, config, action)
        // 当前无网络时先添加到缓存，缓存中已有相反负反馈动作时两者抵消
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            if (DislikeCache.consumePendingAction(config, action)) {
                DislikeCache.cachePending(config, params)
            }
        } else {
            // Clearing the cached entry first means a later resubmission cannot send older
            // parameters for this item.
            DislikeCache.removePending(config)
            postFeedback(params, callback)
        }
    }

    fun postFeedback(params: HashMap<String, Any>, callback: ResponseCallback<Any>) {
        api.postNegativeFeedback(params).enqueue(callback)
    }
}
