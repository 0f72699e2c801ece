/*
 * Loads home search suggestions. loadSuggest requests them from SearchSuggestApi with a scene type
 * derived from the framework mode. It enqueues a SuggestCallback bound to this observer's
 * lifecycle owner, which forwards the outcome to the caller's success or failure consumer.
 */
package com.oblatia.common.bar

import android.arch.lifecycle.LifecycleOwner
import app.functional.Consumer
import app.network.ResponseCallback
import com.oblatia.common.bar.data.SearchSuggestModel
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.melnerix.utils.FrameworkUtils

class HomeNavLoader(owner: LifecycleOwner?) : AutoReleaseLifecycleObserver(owner) {
    /**
     * Mode 2 maps to scene type 3; every other mode, including 0, maps to scene type 1.
     */
    private fun resolveSceneType(): Int = if (2 == FrameworkUtils.getMode()) 3 else 1
    /**
     * Failure is delivered as one Pair of response code and message, so the message inside it may
     * be null.
     */
    class SuggestCallback(
        val success: Consumer<SearchSuggestModel>,
        val failure: Consumer<Pair<Int, String?>>,
        owner: LifecycleOwner?
    ) : ResponseCallback<SearchSuggestModel>(owner, null) {
        override fun onFailure(code: Int, message: String?) {
            failure.accept(code to message)
        }

        override fun onSuccess(data: SearchSuggestModel) {
            success.accept(data)
        }

    }
    private val searchService =
        Mountain.getInstance(UiHostConfig.getServerHost()).createService(SearchSuggestApi::class.java)

    fun loadSuggest(
        success: Consumer<SearchSuggestModel>,
        failure: Consumer<Pair<Int, String?>>
    ) {
        searchService.getSearchSuggest(
            resolveSceneType()
        ).enqueue(SuggestCallback(success, failure, getOwner()))
    }
}
