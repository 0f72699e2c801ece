/*
 * Ties a LoadingHolder to an Activity or Fragment lifecycle and offers three ways to place the
 * overlay container next to a content view. showLoading and attachLoadingLayout add a sibling
 * FrameLayout that uses the view's layout params. replaceWithLoading instead wraps the view inside
 * a new FrameLayout placed at the view's old index. Each of them returns the existing holder at
 * once if it is already attached.
 */
package com.quavolix.loading

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.oblatia.framework.ui.views.LoadingView
import com.oblatia.sdk.core.LogUtils

/**
 * 对 Activity/Fragment 对外提供的最外层包装
 */
class LoadingWrapper : LifecycleObserver {

    var holder: LoadingHolder = LoadingHolder()

    var generator: LoadingViewFactory? = null

    fun showLoading(rootView: View?): LoadingHolder{
        // If the root view has no parent, nothing is created and the returned holder stays not
        // ready.
        if(holder.isReady()) return holder
        try {
            rootView?.apply {
                if(parent!=null){
                    val parent = parent as ViewGroup
                    val newContainer  = FrameLayout(context)
                    // The container reuses the root's layout params and is appended as the
                    // parent's last child, so it draws above the root.
                    parent.addView(newContainer,layoutParams)
                    holder.attachWithStatus(generator, newContainer, LoadingView.STATUS_LOADING)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return holder
    }

    /**
     * 为 view 创建一个 loading 层，并提供 holder
     * <p>
     * 注意 创建前检查下是否可用
     */
    fun attachLoadingLayout(rootView: View?): LoadingHolder {
        if(holder.isReady()) return holder
        try {
            rootView?.apply {
                if(parent!=null){
                    val parent = parent as ViewGroup
                    val newContainer  = FrameLayout(context)
                    parent.addView(newContainer,layoutParams)
                    // Unlike showLoading, this sets no status, so nothing appears until the caller
                    // calls updateView or setStatusText.
                    holder.attach(generator, newContainer)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        return holder
    }

    fun bindLifecycle(lifecycle: Lifecycle?): LoadingWrapper {
        this.lifecycle = lifecycle
        lifecycle?.addObserver(this)
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityOrFragmentDestroy() {
        LogUtils.log("Mirelle", "===== 执行onActivityOrFragmentDestroy =====")
        // Removing the map entry lets go of the wrapper, and the views it holds, from the static
        // map.
        lifecycle?.let {
            it.removeObserver(this)
            LoadingManager.removeWrapper(it.toString())
        }
    }

    var lifecycle: Lifecycle? = null


    /**
     * 用新的 FrameLayout 替换 view 原来的位置，并把 view 放进这个容器
     */
    fun replaceWithLoading(rootView: View?):LoadingHolder {

        if(holder.isReady()) return holder

        try {
            rootView?.apply {
                val newContainer = FrameLayout(context).apply{
                    val lp = rootView.layoutParams
                    if (lp != null) {
                        layoutParams = lp
                    }
                }

                parent?.let {
                    val parent  = it as ViewGroup
                    // The container takes over the view's index, so the order of siblings in the
                    // parent is kept.
                    val index = parent.indexOfChild(rootView)
                    if(index >=  0) {
                        parent.removeViewAt(index)
                        parent.addView(newContainer,index)
                    }
                }

                // The view fills the container, and the loading view added later sits on top of
                // it.
                newContainer.addView(rootView,FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT))

                holder.attachWithStatus(generator,newContainer,LoadingView.STATUS_LOADING)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return holder
    }


}
