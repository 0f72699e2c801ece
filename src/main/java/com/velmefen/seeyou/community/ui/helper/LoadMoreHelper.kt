/*
 * Adds paged loading to a RecyclerView and its adapter. bind must run first: it stores the view,
 * adapter and callback, takes the callback's config, registers a scroll listener and sets up the
 * adapter. When the adapter asks for more, onLoadMore may stop early, or else it asks the callback
 * for a page. The callback's success or failure consumer then picks the adapter call from the
 * config and the result. The shared loadMoreView carries retry text on failure and is read by the
 * scroll listener.
 */
package com.velmefen.seeyou.community.ui.helper

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melnerix.entitys.FailureEntity
import com.melnerix.utils.NetworkUtils

import app.functional.Consumer

/**
 * 上拉加载
 */
class LoadMoreHelper {
    private var recyclerView: RecyclerView? = null
    private var adapter: BaseQuickAdapter<*, *>? = null
    private var callback: LoadMoreCallback? = null
    /**
     * The adapter receives this same instance in bindAdapter, so text set on failure shows there.
     */
    private val loadMoreView = com.chad.library.adapter.base.n.a()
    private var config = LoadMoreConfig.create()

    private fun addScrollListener() {
        recyclerView?.p(object : RecyclerView.q() {
            override fun b(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Layout managers other than LinearLayoutManager make the listener return without
                // doing anything.
                val visibleItemPosition = when (val layoutManager = recyclerView?.layoutManager) {
                    is LinearLayoutManager -> {
                        layoutManager.C2()
                    }
                    else -> return
                }
                // The adapter must be set by then, or this throws.
                val totalItemCount = adapter?.itemCount!!
                // 滑动到倒数第三项且加载状态为 3 时，标记加载完成
                if (visibleItemPosition == totalItemCount - 3 && loadMoreView.e() == 3) {
                    adapter?.X0()
                }
            }
        })
    }

    private fun requestData() {
        callback?.requestPage(Consumer { onLoadSuccess(it) }) { onLoadFailure(it) }
    }

    private fun onLoadSuccess(list: List<*>?) {
        // When isLoading is true, the decision depends on whether the list is empty. Otherwise it
        // depends on page size: with pageSize 20, 12 items call Z0(false) and 20 items call X0.
        // That branch needs a non-null list.
        if (config.isLoading) {
            if (!list.isNullOrEmpty()) adapter?.X0()
            else adapter?.Z0(false)

        } else {
            if (list!!.size < config.pageSize) {
                adapter?.Z0(false)
            } else {
                adapter?.X0()
            }
        }
    }

    private fun onLoadFailure(entity: FailureEntity) {
        // The retry message depends on whether the network is available.
        if (NetworkUtils.isNetworkAvailable) {
            //加载失败
            loadMoreView.o("加载失败，点击重试")
        } else {
            //无网络
            loadMoreView.o("网络不见了，点击重试")
        }
        adapter?.a1()
    }

    private fun bindAdapter() {
        adapter?.apply {
            M1(loadMoreView)
            A1(true)
            if (config.isEnabled) X()
            Y1 { }
            X1({ onLoadMore() }, this@LoadMoreHelper.recyclerView)
        }
    }

    private fun onLoadMore() {
        if (config.isAutoLoad) {
            // With auto-load on and pageSize 20, eight items already loaded call Z0(false) and no
            // request is sent. A null g0 counts as zero.
            if ((adapter?.g0()?.size ?: 0) < config.pageSize) {
                adapter?.Z0(false)
                return
            }
        }
        requestData()
    }

    fun bind(
        recyclerView: RecyclerView?, adapter: BaseQuickAdapter<*, *>?,
        _loadMore: LoadMoreCallback,
    ) {
        this.recyclerView = recyclerView
        this.adapter = adapter
        this.callback = _loadMore
        // The config is replaced by the callback's config, so the defaults apply only if the
        // callback does not override getConfig.
        this.config = _loadMore.getConfig()
        addScrollListener()
        bindAdapter()
    }

    interface LoadMoreCallback {
        fun requestPage(onSuccess: Consumer<List<*>>, onFailure: Consumer<FailureEntity>)

        /**
         * The default gives a fresh config: page size 20, enabled, auto-load on, isLoading off.
         */
        fun getConfig() = LoadMoreConfig.create()
    }

    class LoadMoreConfig {
        companion object {
            fun create() = LoadMoreConfig()
        }

        var pageSize = 20
        var isLoading = false
        var isEnabled = true
        var isAutoLoad = true
    }
}
