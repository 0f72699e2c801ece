/*
 * Combines a LoadingView and a ShimmerLoadingView, inflated from one layout, into one frame with
 * three states: status page, shimmer animation and hidden. show displays the status view and stops
 * the shimmer. showShimmer hides the status view and starts the shimmer. hide collapses
 * everything.
 */
package com.brivirix.shimmerlayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.oblatia.common.apm.g.NetworkUtil
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.views.LoadingView

/**
 * 带shimmer动画的LoadingView
 */
open class SimpleShimmerLoadingView constructor(context: Context, attrs:
AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * inflate is called with attachToRoot true, so this holds the frame itself rather than the
     * layout's root.
     */
    val inflateView: View?
    val loadingView: LoadingView?
    val shimmerLoadingView: ShimmerLoadingView?

    init {
        inflateView =
            LayoutInflater.from(context).inflate(R.layout.layout_shimmer_simpleloadingview, this, true)
        loadingView = inflateView?.findViewById(R.id.loadingView)
        shimmerLoadingView = inflateView?.findViewById(R.id.shimmerLoadingView)
    }

    /**
     * Empty here, and nothing in this class calls it; subclasses may override it.
     */
    open fun onReset() {}

    /**
     * 封装常规处理
     */
    fun showLoadingViewException(
        code: Int = LoadingView.STATUS_RETRY,
        message: String = "\u7f51\u7edc\u7f13\u6162\uff0c\u8bf7\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d",
        listener: LoadingView.ClickListener = LoadingView.ClickListener {}
    ) {
        show()
        loadingView?.setStatusContent(code, message)
        loadingView?.setOnClickLoadingViewListener {
            // On a tap, the listener runs only when a network is available.
            if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                listener.onClick(it)
            } else {
                // Without a network, the tap shows the shimmer instead.
                showShimmer() //网络未连接时，更换为loading动画样式
                // After 250 ms, show stops the shimmer again and the same status code is
                // reapplied.
                postDelayed({
                    show()//显示异常页面
                    loadingView?.setStatus(code)//显示此刻应显示的异常页面
                }, 250)
            }
        }
    }

    fun showShimmer() {
        visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        shimmerLoadingView?.startShimmer()
    }

    fun hide() {
        loadingView?.visibility = View.GONE
        shimmerLoadingView?.stopShimmer()

        visibility = View.GONE
    }

    /**
     * Does the same as hide.
     */
    fun dismiss() {
        hide()
    }

    fun show() {
        visibility = View.VISIBLE
        loadingView?.visibility = View.VISIBLE
        shimmerLoadingView?.stopShimmer()
    }

}
